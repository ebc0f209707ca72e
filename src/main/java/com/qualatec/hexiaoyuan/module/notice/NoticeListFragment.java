/*
 * Notice list page that loads the notice feed through ApiClient into dataList and shows it with
 * NoticeAdapter. The three row listeners are created once per page and read the ids or target info
 * that the adapter puts in view tags. Deletion takes two steps: ListDeleteClickListener stores
 * selectedNoticeId and shows the confirm dialog, then deleteNotice sends that id.
 * ListDeleteNoticeCallback then clears the cache, resets the loader and calls postRefreshEvent. A
 * confirmed read ends in markNoticeFinished.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.view.View;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.NoticeState;
import com.qualatec.thrift.cloudcampus.Role;

public class NoticeListFragment extends AbstractNoticeListPage<NoticeBean> {

    static final String TAG = NoticeListFragment.class.getSimpleName();

    protected View.OnClickListener feedbackListener = new FeedbackClickListener(this);

    protected View.OnClickListener confirmReadListener = new ListConfirmReadClickListener(this);

    protected View.OnClickListener deleteListener = new ListDeleteClickListener(this);

    public NoticeListFragment(Context activity, int pageIndex) {
        super(activity, pageIndex);
    }

    @Override
    public Class getBeanClass() {
        return NoticeBean.class;
    }

    @Override
    public BaseListAdapter<NoticeBean> createAdapter() {
        return new NoticeAdapter(this, this.activity, R.layout.item_notice, this.dataList);
    }

    @Override
    public void deleteNotice() {
        DialogManager.getInstance().showLoading(activity.getString(R.string.homework_deleting), activity.getDialogFragmentManager());
        ApiClient.getInstance().sendDelNotice(new ListDeleteNoticeCallback(this), selectedNoticeId);
    }

    @Override
    public void postRefreshEvent() {
        // Posts a ResponseHolder for MsgType_Notice on the default EventBus.
        de.greenrobot.event.EventBus.getDefault().post(new ResponseHolder(MsgType.MsgType_Notice));
    }

    @Override
    protected void updateEmptyView() {
        if (CollectionUtils.isEmpty(dataList)) {
            emptyView.setVisibility(View.VISIBLE);
            if (Role.Teacher == AccountManager.getInstance().getRole()) {
                publishButton.setVisibility(View.VISIBLE);
            } else {
                publishButton.setVisibility(View.GONE);
            }
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void load(final PagedLoader.LoaderListener resultCallback, final boolean refresh) {
        ApiClient.getInstance().sendNoticeFeed(new NoticeFeedCallback(this, refresh, resultCallback), refresh ? null : loadPageContext(), false);
    }

    /**
     * Marks every loaded bean with this id as Finished and writes each one to noticeDataSource.
     */
    void markNoticeFinished(final long noticeId) {
        for (NoticeBean noticeBean : dataList) {
            if (noticeBean.noticeId == noticeId) {
                noticeBean.noticeFeed.setState(NoticeState.Finished);
                noticeDataSource.createOrUpdate(noticeBean);
            }
        }
    }
}
