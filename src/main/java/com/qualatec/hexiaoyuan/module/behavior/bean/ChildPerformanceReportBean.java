package com.qualatec.hexiaoyuan.module.behavior.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.PerformanceReport;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached behavior report of the parent's or student's child. Rows keep the server order
 * through their database-assigned id.
 */
@DatabaseTable(tableName = "ChildPerformanceReportBean")
public class ChildPerformanceReportBean {

    @DatabaseField(columnName = "id", generatedId = true)
    public long id;

    @DatabaseField(columnName = "report", dataType = DataType.SERIALIZABLE)
    public PerformanceReport report;

    /**
     * Wraps the reports in list order. Null entries are skipped and a null list gives an empty
     * one.
     */
    public static List<ChildPerformanceReportBean> fromReports(List<PerformanceReport> reports) {
        List<ChildPerformanceReportBean> beans = new ArrayList<ChildPerformanceReportBean>();
        if (reports != null) {
            for (PerformanceReport report : reports) {
                if (report != null) {
                    ChildPerformanceReportBean bean = new ChildPerformanceReportBean();
                    bean.report = report;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
}
