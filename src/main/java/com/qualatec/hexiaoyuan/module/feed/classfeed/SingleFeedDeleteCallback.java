/*
 * After a feed is deleted from the detail screen, logs success, posts a TimestampHolder built from
 * the adapter's feedId on the default EventBus and asks the activity to refresh. Failure is only
 * logged.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.model.TimestampHolder;

class SingleFeedDeleteCallback implements ClassFeedAdapter.ActionResultCallback{
    final FeedItemAdapter itemAdapter;

    SingleFeedDeleteCallback(FeedItemAdapter itemAdapter){
        this.itemAdapter = itemAdapter;
    }

    @Override
    public void onSuccess(Object... args) {
        Logger.log(itemAdapter.LOG_TAG, "delete feed success");
        // Subscribers for TimestampHolder on the default bus receive the deleted feed's id.
        de.greenrobot.event.EventBus.getDefault().post(new TimestampHolder(itemAdapter.feedId));
        itemAdapter.loader.activity.refreshFeeds();
    }

    @Override
    public void onFailure() {
        Logger.log(itemAdapter.LOG_TAG, "delete single feed error");
    }
}
