/*
 * Wraps a SchoolNoticeFeed as an ORMLite row keyed by its notice id and creation time, mirroring
 * NoticeBean for school notices. The factories convert a single feed or a GetSchoolNoticeByPageRsp
 * page and return null for null input; NoticeActivity builds these beans when a school notice is
 * posted.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageRsp;
import com.qualatec.thrift.cloudcampus.SchoolNoticeFeed;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "SchoolNoticeBean")
public class SchoolNoticeBean {

    /**
     * Primary key: beans with the same notice id correspond to one row.
     */
    @DatabaseField(id = true, columnName = "noticeId")
    public long noticeId;

    @DatabaseField(columnName = "time")
    public long time;

    /**
     * The feed is kept as a serialized object in one column, not split into columns.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE,columnName = "noticeFeed")
    public SchoolNoticeFeed noticeFeed;

    /**
     * No-argument constructor required by ORMLite to build beans from rows.
     */
    public SchoolNoticeBean() {

    }

    public SchoolNoticeBean(long noticeId, long time, SchoolNoticeFeed obj) {
        this.noticeId = noticeId;
        this.time = time;
        this.noticeFeed = obj;
    }

    public static SchoolNoticeBean ofFeed(SchoolNoticeFeed schoolNoticeFeed) {
        if (schoolNoticeFeed != null) {
            return new SchoolNoticeBean(schoolNoticeFeed.noticeId, schoolNoticeFeed.createTime, schoolNoticeFeed);
        }
        return null;
    }

    /**
     * Null response gives null, not an empty list; otherwise one bean per notice, in
     * getNoticeList() order.
     */
    public static List<SchoolNoticeBean> listFromRsp(GetSchoolNoticeByPageRsp schoolNoticeFeedRsp) {
        List<SchoolNoticeBean> result = null;
        if (schoolNoticeFeedRsp != null) {
            result = new ArrayList<SchoolNoticeBean>();
            for (SchoolNoticeFeed feed : schoolNoticeFeedRsp.getNoticeList()) {
                result.add(new SchoolNoticeBean(feed.noticeId, feed.createTime, feed));
            }
        }

        return result;
    }

}
