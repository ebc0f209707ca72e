/*
 * An ORMLite row caching a whole teacher credit rank response, serialized into one column and
 * keyed by user id, so each user has at most one cached rank.
 */
package com.qualatec.hexiaoyuan.module.garden;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.GetSchoolTeacherCreditRankRsp;

/**
 * 数据库排行榜实体类
 */
@DatabaseTable(tableName = "CreditRankBean")
public class CreditRankBean {

    @DatabaseField(columnName = "userId", id = true)
    public long userId;
    /**
     * This field is static and unannotated, so it is not stored as a column.
     */
    public static final String CREDIT_TYPE = "Credit";

    @DatabaseField(columnName = "rsp", dataType = DataType.SERIALIZABLE)
    public GetSchoolTeacherCreditRankRsp rsp;

}
