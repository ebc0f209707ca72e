/*
 * Defines the ORMLite row that buffers one network-request measurement until it is uploaded.
 */
package com.qualatec.hexiaoyuan.module.report;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.analysis.NetRecord;

@DatabaseTable(tableName = "ReportInfoBean")
public class ReportInfoBean {
    /**
     * The generated id gives each row a unique key and is the column UploadTask pages on.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public long id;

    /**
     * Stored as a Java-serialized blob, so NetRecord must stay Serializable for saving and loading
     * to work.
     */
    @DatabaseField(columnName = "net_state", dataType = DataType.SERIALIZABLE)
    public NetRecord netState;

    @Override
    public String toString() {
        return "ReportInfoBean{" +
                "id=" + id +
                ", netState=" + netState +
                '}';
    }
}
