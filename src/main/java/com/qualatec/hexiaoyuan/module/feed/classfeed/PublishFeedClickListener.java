/*
 * Click handler that logs the tap and asks the class feed fragment to open the feed publishing
 * screen.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;

import com.qualatec.common.log.Logger;

class PublishFeedClickListener implements View.OnClickListener {

    final ClassFeedFragment fragment;

    PublishFeedClickListener(ClassFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log(ClassFeedFragment.TAG, "gotoPublishFeed");
        fragment.openPublishFeed();
    }
}
