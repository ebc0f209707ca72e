/*
 * Saves a list of feed entities as a Callable; call delegates to saveFeeds, which writes each item
 * through the shared DatabaseHelper's feed DAO.
 */
package com.qualatec.hexiaoyuan.data;

import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;

import java.util.List;
import java.util.concurrent.Callable;

class FeedSaveTask implements Callable{
    final DataRepository repository;
    final List feeds;
    FeedSaveTask(DataRepository repository,
                 List feeds){
        this.repository = repository;
        this.feeds = feeds;
    }
    @Override
    public Object call() throws Exception {
        return  saveFeeds();
    }


    public Void saveFeeds() throws Exception {
        for (Object o: feeds) {
            // Each item is cast to FeedBean, so an item of another type throws ClassCastException
            // and the remaining items are not saved.
            DatabaseHelper.getHelper().getFeedDao().createOrUpdate((FeedBean) o);
        }
        return null;
    }
}
