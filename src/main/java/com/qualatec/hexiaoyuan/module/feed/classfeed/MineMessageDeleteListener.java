/*
 * Handles the reply to a feed action request from MineMessageActivity. On success it deletes every
 * row of the local feed cache, then empties the activity's message list and refreshes its adapter,
 * empty view and title. An error is only logged and leaves both cache and screen as they were.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.common.log.Logger;
import com.qualatec.thrift.cloudcampus.PostFeedActionRsp;

import java.sql.SQLException;

class MineMessageDeleteListener implements ApiClient.ApiCallback<PostFeedActionRsp> {

    final MineMessageActivity activity;

    MineMessageDeleteListener(MineMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PostFeedActionRsp msg) {
        Logger.log(MineMessageActivity.TAG, "onSuccess");
        try {
            // The whole message cache is deleted first. If that throws, the on-screen list stays
            // unchanged.
            DatabaseHelper.getHelper().getFeedCacheDao().deleteBuilder().delete();
            activity.messages.clear();
            activity.messageAdapter.notifyDataSetChanged();
            activity.updateEmptyView();
            activity.updateTitleState();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String err, int retCode) {
        // Nothing is shown to the user on error.
        Logger.log(MineMessageActivity.TAG, "onError retCode: " + retCode);
    }
}
