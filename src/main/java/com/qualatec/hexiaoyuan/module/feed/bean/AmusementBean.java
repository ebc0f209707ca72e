package com.qualatec.hexiaoyuan.module.feed.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.Amusement;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached class activity, keyed by its actId.
 */
@DatabaseTable(tableName = "AmusementBean")
public class AmusementBean {

    @DatabaseField(columnName = "actId", id = true)
    public long actId;

    /**
     * Creation time of the activity, the column the list is ordered by, newest first.
     */
    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "amusement", dataType = DataType.SERIALIZABLE)
    public Amusement amusement;

    /**
     * Wraps the activities in list order. Null entries are skipped and a null list gives an empty
     * one.
     */
    public static List<AmusementBean> fromAmusements(List<Amusement> amusements) {
        List<AmusementBean> beans = new ArrayList<AmusementBean>();
        if (amusements != null) {
            for (Amusement amusement : amusements) {
                if (amusement != null) {
                    AmusementBean bean = new AmusementBean();
                    bean.actId = amusement.actId;
                    bean.time = amusement.createTime;
                    bean.amusement = amusement;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
}
