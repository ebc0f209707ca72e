package com.qualatec.hexiaoyuan.module.feed.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached row of the class feed, keyed by feedId. A server feed carries its Thrift Feed; a
 * local post that is still being sent has isFake set, carries a FakeFeed instead and uses the
 * post's fake id (the FakeFeed createTime) as feedId.
 */
@DatabaseTable(tableName = "FeedBean")
public class FeedBean {

    @DatabaseField(columnName = "feedId", id = true)
    public long feedId;

    /**
     * Creation time, the column the cached list is ordered by, newest first.
     */
    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "isFake")
    public boolean isFake;

    @DatabaseField(columnName = "feed", dataType = DataType.SERIALIZABLE)
    public Feed feed;

    @DatabaseField(columnName = "fakeFeed", dataType = DataType.SERIALIZABLE)
    public FakeFeed fakeFeed;

    /**
     * Wraps server feeds in list order. Null entries are skipped and a null list gives an empty
     * one.
     */
    public static List<FeedBean> fromList(List<Feed> feeds) {
        List<FeedBean> beans = new ArrayList<FeedBean>();
        if (feeds != null) {
            for (Feed feed : feeds) {
                if (feed != null) {
                    FeedBean bean = new FeedBean();
                    bean.feedId = feed.feedId;
                    bean.time = feed.createTime;
                    bean.feed = feed;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
}
