/*
 * Connects feed item actions from the FeedActionHandler base class to the class feed fragment. Its
 * hooks show a delete confirmation, reload feeds, resend a failed task through FeedTaskManager, or
 * open a popup menu, with dialogs shown through the DialogManager singleton targeted at the
 * fragment.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTaskManager;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class FeedItemActionHandler extends FeedActionHandler {

    final ClassFeedFragment fragment;

    FeedItemActionHandler(ClassFeedFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void refreshUi() {
        // refreshUi shows a delete confirmation rather than redrawing, and sets the fragment as
        // the dialog target on each call.
        DialogManager.getInstance().setTargetFragment(fragment)
                .showConfirmDialog(fragment.getFragmentManager(), "确定删除吗？");
    }

    @Override
    protected void refreshDelayed(long delayMillis) {
        // delayMillis is ignored: the empty view is updated and feeds are reloaded at once.
        fragment.updateEmptyView();
        fragment.reloadFeeds();
    }

    @Override
    public void onRetry(long taskId) {
        Logger.log(ClassFeedFragment.TAG, "重新发送");
        FeedTaskManager.getInstance().postFeedTaskById(taskId);
    }

    @Override
    public void showMenu(ClassFeedAdapter.CommentMenuListener commentMenuListener, int position) {
        // The listener is stored on the fragment before the popup is shown.
        fragment.bannerCallback = commentMenuListener;
        DialogManager.getInstance().setTargetFragment(fragment).showPopup(fragment.getFragmentManager(), position);
    }
}
