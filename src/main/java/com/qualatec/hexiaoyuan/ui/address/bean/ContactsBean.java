package com.qualatec.hexiaoyuan.ui.address.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recent contact: one row per person called, keyed by userId. time is the last call in
 * milliseconds.
 */
@DatabaseTable(tableName = "ContactsBean")
public class ContactsBean {

    @DatabaseField(columnName = "userId", id = true)
    public long userId;

    @DatabaseField(columnName = "userName")
    public String userName;

    @DatabaseField(columnName = "phoneNumber")
    public String phoneNumber;

    @DatabaseField(columnName = "time")
    public long time;
}
