/*
 * Lists notice feeds through BaseNoticeListActivity, loading pages from ApiClient.sendNoticeFeed
 * into UncheckedNoticeAdapter. The listener that receives each page is wrapped in
 * UncheckedNoticeFeedCallback.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader.LoaderListener;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.NoticeFeed;

/**
 * 未读通知列表
 */
public class NoticeUnCheckedActivity extends BaseNoticeListActivity<NoticeFeed> {

    /**
     * Built once with this activity and shared by every list item.
     */
    View.OnClickListener confirmClickListener = new NoticeConfirmClickListener(this);

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.uncheck_notice_title);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new UncheckedNoticeAdapter(this, this, R.layout.item_notice, items);
    }


    @Override
    public void load(LoaderListener<NoticeFeed> loaderListener, boolean fromPageEnd) {
        // When fromPageEnd is true no page context is sent (null); otherwise the current page
        // context is passed, together with the fixed flag true.
        ApiClient.getInstance().sendNoticeFeed(new UncheckedNoticeFeedCallback(this, loaderListener),
                fromPageEnd ? null : getPageContext(), true);
    }


}
