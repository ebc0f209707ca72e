/*
 * Runnable that starts a refresh on MineMessageActivity's list view when run.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

class MineMessageRefreshTask implements Runnable {

    final MineMessageActivity activity;

    MineMessageRefreshTask(MineMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.startRefresh();
    }
}
