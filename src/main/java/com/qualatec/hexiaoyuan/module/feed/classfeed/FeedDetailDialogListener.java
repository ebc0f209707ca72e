/*
 * Detail-screen FeedActionHandler: refreshUi shows a delete confirmation dialog. showMenu stores
 * the comment menu listener in the activity's menuListener field and then shows the popup at the
 * given position.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.utils.DialogManager;

class FeedDetailDialogListener extends FeedActionHandler {
    final FeedDetailActivity activity;

    FeedDetailDialogListener(FeedDetailActivity activity){
        this.activity = activity;
    }

    @Override
    protected void refreshUi() {
        DialogManager.getInstance().showConfirmDialog(activity.getActivityContext(), "确定删除吗？");
    }

    @Override
    public void showMenu(ClassFeedAdapter.CommentMenuListener listener, int position) {
        activity.menuListener = listener;
        //显示菜单
        DialogManager.getInstance().showPopup(activity.getActivityContext(), position);
    }
}
