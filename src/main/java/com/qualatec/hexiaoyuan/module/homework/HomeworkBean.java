/*
 * ORMLite row for one homework item. homeworkId is the primary key, "time" holds the homework's
 * createTime for ordering, and the whole Homework object is stored serialized in one column.
 * Static helpers build beans from a single homework or a list response and map a subject type to a
 * one-character label.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.thrift.cloudcampus.GetHomeworkListRsp;
import com.qualatec.thrift.cloudcampus.Homework;
import com.qualatec.thrift.cloudcampus.SubjectType;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "HomeworkBean")
public class HomeworkBean {

    @DatabaseField(id = true, columnName = "homeworkId")
    public long homeworkId;
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "homework", dataType = DataType.SERIALIZABLE)
    public Homework homework;

    public HomeworkBean() {
    }

    public HomeworkBean(long homeworkId, long time, Homework homework) {
        this.homeworkId = homeworkId;
        this.time = time;
        this.homework = homework;
    }

    public static HomeworkBean fromHomework(Homework homework) {
        // A null homework gives a null bean rather than throwing.
        return homework != null ? new HomeworkBean(homework.homeworkId, homework.createTime, homework) : null;
    }

    public static List<HomeworkBean> fromListRsp(GetHomeworkListRsp rsp) {
        // A null response returns null rather than an empty list. A non-null one yields one bean
        // per homework, in response order.
        if (rsp != null) {
            List<HomeworkBean> beans = new ArrayList<HomeworkBean>();
            for (Homework homework : rsp.getHomeworkList()) {
                beans.add(new HomeworkBean(homework.homeworkId, homework.createTime, homework));
            }
            return beans;
        }
        return null;
    }

    public static String getSubjectName(SubjectType subjectType) {
        // Subjects are compared by getValue(). Only Chinese ("语"), Math ("数") and English ("英")
        // are mapped, and any other subject returns null, which callers must handle.
        String subjectName = null;
        int type = subjectType.getValue();
        if (type == SubjectType.Chinese.getValue()) {
            subjectName = "语";
        } else if (type == SubjectType.Math.getValue()) {
            subjectName = "数";
        } else if (type == SubjectType.English.getValue()) {
            subjectName = "英";
        }
        return subjectName;
    }
}
