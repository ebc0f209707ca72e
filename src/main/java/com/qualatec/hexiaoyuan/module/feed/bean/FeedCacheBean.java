package com.qualatec.hexiaoyuan.module.feed.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.MiniFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached "my messages" entry: a reply, like or collect on the user's own feeds. The row id is
 * assigned by the database.
 */
@DatabaseTable(tableName = "FeedCacheBean")
public class FeedCacheBean {

    @DatabaseField(columnName = "id", generatedId = true)
    public long id;

    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "miniFeed", dataType = DataType.SERIALIZABLE)
    public MiniFeed miniFeed;

    /**
     * Wraps the messages in list order. Null entries are skipped and a null list gives an empty
     * one.
     */
    public static List<FeedCacheBean> fromList(List<MiniFeed> miniFeeds) {
        List<FeedCacheBean> beans = new ArrayList<FeedCacheBean>();
        if (miniFeeds != null) {
            for (MiniFeed miniFeed : miniFeeds) {
                if (miniFeed != null) {
                    FeedCacheBean bean = new FeedCacheBean();
                    bean.time = miniFeed.createTime;
                    bean.miniFeed = miniFeed;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
}
