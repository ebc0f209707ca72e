package com.qualatec.hexiaoyuan.module.garden;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.CreditOperation;

/**
 * 描述:老师积分实体，便于数据保存
 */
@DatabaseTable(tableName = "CreditBean")
public class CreditBean {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;


    @DatabaseField(columnName = "creditInfo", dataType = DataType.SERIALIZABLE)
    public CreditOperation creditOperation;

    /**
     * ORMLite uses this no-argument constructor to build objects for rows read from the table.
     */
    public CreditBean() {
    }

    public CreditBean(CreditOperation creditOperation) {
        this.creditOperation = creditOperation;
    }



}
