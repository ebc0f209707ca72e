package com.qualatec.hexiaoyuan.module.feed.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached feed of a class activity, keyed by feedId; amusementId names the activity. It holds
 * the same data as a FeedBean, so the activity screen converts between the two.
 */
@DatabaseTable(tableName = "AmusementFeedBean")
public class AmusementFeedBean {

    @DatabaseField(columnName = "feedId", id = true)
    public long feedId;

    @DatabaseField(columnName = "amusementId")
    public long amusementId;

    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "isFake")
    public boolean isFake;

    @DatabaseField(columnName = "feed", dataType = DataType.SERIALIZABLE)
    public Feed feed;

    @DatabaseField(columnName = "fakeFeed", dataType = DataType.SERIALIZABLE)
    public FakeFeed fakeFeed;

    /**
     * Stores the given feeds under amusementId, keeping their order. Null entries are skipped.
     */
    public static List<AmusementFeedBean> fromFeedBeans(List<FeedBean> feedBeans, long amusementId) {
        List<AmusementFeedBean> beans = new ArrayList<AmusementFeedBean>();
        if (feedBeans != null) {
            for (FeedBean feedBean : feedBeans) {
                if (feedBean != null) {
                    AmusementFeedBean bean = new AmusementFeedBean();
                    bean.feedId = feedBean.feedId;
                    bean.amusementId = amusementId;
                    bean.time = feedBean.time;
                    bean.isFake = feedBean.isFake;
                    bean.feed = feedBean.feed;
                    bean.fakeFeed = feedBean.fakeFeed;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    /**
     * The reverse of fromFeedBeans, for the shared feed list adapter. Null entries are skipped.
     */
    public static List<FeedBean> toFeedBeans(List<AmusementFeedBean> amusementFeeds) {
        List<FeedBean> beans = new ArrayList<FeedBean>();
        if (amusementFeeds != null) {
            for (AmusementFeedBean amusementFeed : amusementFeeds) {
                if (amusementFeed != null) {
                    FeedBean bean = new FeedBean();
                    bean.feedId = amusementFeed.feedId;
                    bean.time = amusementFeed.time;
                    bean.isFake = amusementFeed.isFake;
                    bean.feed = amusementFeed.feed;
                    bean.fakeFeed = amusementFeed.fakeFeed;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
}
