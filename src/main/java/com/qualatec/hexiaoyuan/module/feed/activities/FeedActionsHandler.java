/*
 * Adapts the shared feed action handling to the amusement detail screen. It shows the delete
 * confirmation and the item popup through the activity's dialog host, and it refetches the header
 * after a delayed refresh. On bind it resets the pager and posts a PostFeedEvent, and it retries
 * failed posts through FeedTaskManager. The tapped row's menu listener is kept on the activity in
 * feedHandle for the later dialog callbacks.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import android.content.Context;

import com.qualatec.hexiaoyuan.event.PostFeedEvent;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedAdapter;
import com.qualatec.hexiaoyuan.module.feed.classfeed.FeedActionHandler;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTaskManager;
import com.qualatec.hexiaoyuan.utils.DialogManager;

import de.greenrobot.event.EventBus;

class FeedActionsHandler extends FeedActionHandler {
    final ClassAmusementDetailActivity activity;

    FeedActionsHandler(ClassAmusementDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void refreshUi() {
        // Shows a fixed confirmation text before a feed is deleted.
        DialogManager.getInstance().showConfirmDialog(activity.getDialogHost(),
                "\u786e\u5b9a\u5220\u9664\u5417\uff1f");
    }

    @Override
    protected void refreshDelayed(long delay) {
        // The delay argument is not used. The header is refetched without a list refresh, and the
        // empty view is then updated.
        activity.fetchDetail(false);
        activity.updateEmptyView();
    }

    @Override
    protected void onBind() {
        activity.presenter.reset();
        // ClassAmusementDetailActivity subscribes to this event through onEventMainThread and
        // reloads its list in response.
        EventBus.getDefault().post(new PostFeedEvent());
    }

    @Override
    public void onRetry(long position) {
        // The position argument is passed straight on as the task id to retry.
        FeedTaskManager.getInstance().postFeedTaskById(position);
    }


    @Override
    public void showMenu(final ClassFeedAdapter.CommentMenuListener listener, int position) {
        activity.feedHandle = listener;
        DialogManager.getInstance().showPopup(activity.getDialogHost(), position);
    }
}
