/*
 * Keeps one unread counter per message type in the PushBean table, with the numeric MsgType value
 * as the primary key. getCount and hasNewMsg read the counter, saveCount overwrites it, and
 * clearNewMsg deletes the row, after which the count reads 0. A null type reads as 0 and is
 * otherwise ignored.
 */
package com.qualatec.hexiaoyuan.module.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.thrift.cloudcampus.MsgType;

/**
 * 推送消息计数：每种消息类型一行（当前用户的数据库），count 大于 0 表示有新消息。
 */
@DatabaseTable(tableName = "PushBean")
public class PushBean {

    private static final String TAG = PushBean.class.getSimpleName();

    /**
     * MsgType 的值
     */
    @DatabaseField(columnName = "msgType", id = true)
    public int msgType;

    /**
     * Number of unread messages of this type. Only values above 0 count as new.
     */
    @DatabaseField(columnName = "count")
    public int count;

    /**
     * 最近一次记录的时间（毫秒）
     */
    @DatabaseField(columnName = "time")
    public long time;

    /**
     * Builds a new BaseDao on every call.
     */
    private static BaseDao<PushBean, Integer> getStore() {
        return new BaseDao<PushBean, Integer>(PushBean.class);
    }

    /**
     * 未记录的类型返回 0
     */
    public static int getCount(MsgType type) {
        if (type == null) {
            return 0;
        }
        // A type with no row reads as 0.
        PushBean bean = getStore().queryForId(type.getValue());
        return bean != null ? bean.count : 0;
    }

    public static boolean hasNewMsg(MsgType type) {
        return getCount(type) > 0;
    }

    /**
     * 记录该类型的新消息数
     */
    public static void saveCount(MsgType type, int count) {
        if (type == null) {
            return;
        }
        // Sets the count to the given value instead of adding to it, and refreshes time.
        PushBean bean = new PushBean();
        bean.msgType = type.getValue();
        bean.count = count;
        bean.time = System.currentTimeMillis();
        Logger.debug(TAG, "save push count " + type + ":" + count);
        getStore().createOrUpdate(bean);
    }

    /**
     * 清除该类型的新消息
     */
    public static void clearNewMsg(MsgType type) {
        if (type == null) {
            return;
        }
        // The row is deleted outright rather than set to 0, and getCount treats a missing row as
        // 0.
        PushBean bean = getStore().queryForId(type.getValue());
        if (bean != null) {
            getStore().delete(bean);
        }
    }
}
