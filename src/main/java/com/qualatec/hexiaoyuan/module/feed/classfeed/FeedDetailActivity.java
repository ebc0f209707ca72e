/*
 * Loads a single feed from the server, using the id passed in the intent, and shows it in a list
 * that cannot be pulled to refresh or to load more. The feed is fetched in initViews through
 * refreshFeeds, and FeedDetailLoader handles the reply. The delete confirmation dialog and the
 * comment menu both report back to this activity, which hands the action to feedListener. Because
 * of the casts, feedListener must also be a FeedActionHandler.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.os.Bundle;

import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情：按 extra "feedId" 从服务器取一条动态，用班级圈的列表项显示，支持同样的点赞、收藏、
 * 评论、删除等操作(FeedDetailDialogListener)。删除确认和评论菜单的结果回到本界面。
 */
public class FeedDetailActivity extends TitleBarActivity implements DialogButtonListener, DialogItemListener {
    static final String LOG_TAG = FeedDetailActivity.class.getSimpleName();

    /**
     * Defaults to 0 when the intent carries no FEED_ID extra, and that 0 is still sent in the
     * request.
     */
    long feedId;
    /**
     * Backing list for the single-feed view, filled by the loader.
     */
    List<FeedBean> feedBeans = new ArrayList<FeedBean>();
    XListView listView;
    FeedListListener feedListener;
    /**
     * The comment menu that onItemSelected forwards to; it is not set anywhere in this class.
     */
    ClassFeedAdapter.CommentMenuListener menuListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_detail;
    }

    @Override
    public void setupTitle() {
        setTitleText(R.string.feed_detail_title);
        showBackButton();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        feedId = getIntent().getLongExtra(ActivityLauncher.FEED_ID, 0);
        // Must be created before initViews, because the loader and the dialog callbacks rely on
        // it.
        feedListener = new FeedDetailDialogListener(this);
    }

    @Override
    public void initViews() {
        listView = (XListView) findViewById(R.id.feed_detail_list);
        // Only one feed is shown, so both pull-to-refresh and load-more are switched off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // Called last in initViews, after listView has been found.
        refreshFeeds();
    }

    /**
     * 重新取这条动态；FeedDetailLoader 收到后重建列表。
     */
    public void refreshFeeds() {
        Logger.debug(LOG_TAG, "load feed:" + feedId);
        // The response arrives asynchronously in FeedDetailLoader, which holds a reference to this
        // activity.
        ApiClient.getInstance().sendFeedDetail(new FeedDetailLoader(this), feedId);
    }

    /**
     * 删除确认
     */
    @Override
    public void onPositiveButtonClicked(int position) {
        ((FeedActionHandler) feedListener).deleteFeed();
    }

    /**
     * Cancelling only closes the dialog, and the feed is kept.
     */
    @Override
    public void onNegativeButtonClicked(int position) {
    }

    /**
     * 评论菜单：0 复制，1 删除
     */
    @Override
    public void onItemSelected(String value, int number) {
        ((FeedActionHandler) feedListener).notifyListener(menuListener, number);
    }

    /**
     * Nothing is cleared on dismiss, so the last selection context stays in place.
     */
    @Override
    public void onDismiss() {
    }
}
