package com.qualatec.hexiaoyuan.module.feed.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached entry of a user's grow record (the feeds collected into that user's album), keyed by
 * feedId. userId is the owner of the record, so several users' records share the table. Local
 * posts not yet confirmed have isFake set and carry a FakeFeed.
 */
@DatabaseTable(tableName = "GrowRecordBean")
public class GrowRecordBean {

    @DatabaseField(columnName = "feedId", id = true)
    public long feedId;

    @DatabaseField(columnName = "userId")
    public long userId;

    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "isFake")
    public boolean isFake;

    @DatabaseField(columnName = "feed", dataType = DataType.SERIALIZABLE)
    public Feed feed;

    @DatabaseField(columnName = "fakeFeed", dataType = DataType.SERIALIZABLE)
    public FakeFeed fakeFeed;

    /**
     * Wraps the feeds of userId's record in list order. Null entries are skipped and a null list
     * gives an empty one.
     */
    public static List<GrowRecordBean> fromList(List<Feed> feeds, long userId) {
        List<GrowRecordBean> beans = new ArrayList<GrowRecordBean>();
        if (feeds != null) {
            for (Feed feed : feeds) {
                if (feed != null) {
                    GrowRecordBean bean = new GrowRecordBean();
                    bean.feedId = feed.feedId;
                    bean.userId = userId;
                    bean.time = feed.createTime;
                    bean.feed = feed;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
}
