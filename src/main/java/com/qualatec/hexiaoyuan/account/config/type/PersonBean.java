/*
 * ORMLite row for one address book member within one group. AddressBookCache creates one bean per
 * person per group, so the same userId can appear in several rows.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.common.Gender;

import java.util.ArrayList;

@DatabaseTable(tableName = "PersonBean")
public class PersonBean {

    /**
     * Generated row id, separate from the server's userId.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = "avatarUrl")
    public String avatarUrl;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "tel")
    public String tel;

    @DatabaseField(columnName = "note")
    public String note;

    @DatabaseField(columnName = "userId")
    public long userId;

    @DatabaseField(columnName = "groupName")
    public String groupName;

    @DatabaseField(columnName = "pinYinName")
    public String pinYinName;

    /**
     * imageList, role and gender are stored as Java-serialized blobs, so they cannot be matched by
     * value in SQL where clauses.
     */
    @DatabaseField(columnName = "imageList", dataType = DataType.SERIALIZABLE)
    public ArrayList<String> imageList;

    @DatabaseField(columnName = "role", dataType = DataType.SERIALIZABLE)
    public Role role;

    @DatabaseField(columnName = "gender", dataType = DataType.SERIALIZABLE)
    public Gender gender;

    @DatabaseField(columnName = "spell")
    public String spell;


}
