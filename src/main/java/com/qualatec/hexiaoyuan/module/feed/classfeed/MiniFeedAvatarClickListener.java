/*
 * Avatar click handler that opens the profile of the mini feed's user. It passes the numeric user
 * id as a string and uses the adapter's activity as the launcher.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;

import com.qualatec.hexiaoyuan.module.feed.bean.FeedCacheBean;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;

class MiniFeedAvatarClickListener implements View.OnClickListener {

    final MiniFeedAdapter adapter;
    final FeedCacheBean bean;

    MiniFeedAvatarClickListener(MiniFeedAdapter adapter, FeedCacheBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.startUserProfile(adapter.activity, String.valueOf(bean.miniFeed.user.userId));
    }
}
