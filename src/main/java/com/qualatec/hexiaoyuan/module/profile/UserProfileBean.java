package com.qualatec.hexiaoyuan.module.profile;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.UserInfo;

/**
 * Cached profile of one user, keyed by userId; time is when it was stored.
 */
@DatabaseTable(tableName = "UserProfileBean")
public class UserProfileBean {

    @DatabaseField(columnName = "userId", id = true)
    public long userId;

    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "person", dataType = DataType.SERIALIZABLE)
    public UserInfo person;
}
