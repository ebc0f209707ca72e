/*
 * Wraps a class-notice NoticeFeed as an ORMLite row keyed by its notice id and creation time. The
 * two factory methods turn a single feed or a whole GetNoticeFeedRsp into beans, and both return
 * null for null input.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.GetNoticeFeedRsp;
import com.qualatec.thrift.cloudcampus.NoticeFeed;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "NoticeBean")
public class NoticeBean {

    /**
     * As the primary key, this makes beans with the same notice id map to one row.
     */
    @DatabaseField(id = true, columnName = "noticeId")
    public long noticeId;

    @DatabaseField(columnName = "time")
    public long time;

    /**
     * The whole feed object is stored serialized in one column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE,columnName = "noticeFeed")
    public NoticeFeed noticeFeed;

    /**
     * No-argument constructor for ORMLite to create beans when reading rows.
     */
    public NoticeBean() {

    }

    public NoticeBean(long noticeId, long time, NoticeFeed obj) {
        this.noticeId = noticeId;
        this.time = time;
        this.noticeFeed = obj;
    }

    public static NoticeBean ofFeed(NoticeFeed noticeFeed) {
        if (noticeFeed != null) {
            return new NoticeBean(noticeFeed.noticeId, noticeFeed.createTime, noticeFeed);
        }
        return null;
    }

    /**
     * Returns null for a null response and an empty list when the response holds no feeds; order
     * follows getFeeds().
     */
    public static List<NoticeBean> listFromRsp(GetNoticeFeedRsp noticeFeedRsp) {
        List<NoticeBean> result = null;
        if (noticeFeedRsp != null) {
            result = new ArrayList<NoticeBean>();
            for (NoticeFeed feed : noticeFeedRsp.getFeeds()) {
                result.add(new NoticeBean(feed.noticeId, feed.createTime, feed));
            }
        }

        return result;
    }
}
