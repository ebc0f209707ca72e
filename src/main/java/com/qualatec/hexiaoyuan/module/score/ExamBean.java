/*
 * Turns exam summaries from the server into database rows keyed by exam id, storing the whole
 * ExamInfo as a serialized column so the list screen can be rebuilt from the local cache.
 */
package com.qualatec.hexiaoyuan.module.score;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.ExamInfo;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ExamBean")
public class ExamBean {
    @DatabaseField(id = true, columnName = "examId")
    public long examId;
    @DatabaseField(columnName = "ExamInfo", dataType = DataType.SERIALIZABLE)
    public ExamInfo examInfo;

    public ExamBean() {
    }

    public ExamBean(long examId, ExamInfo examInfo) {
        this.examId = examId;
        this.examInfo = examInfo;
    }

    /**
     * The input list must be non-null; an empty list gives an empty result.
     */
    public static List<ExamBean> fromExamInfos(List<ExamInfo> infos) {
        List<ExamBean> beans = new ArrayList<>();
        for (ExamInfo info : infos) {
            beans.add(new ExamBean(info.examId, info));
        }
        return beans;
    }

}
