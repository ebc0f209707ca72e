/*
 * Registers behavior for one subject of a class. initData reads the extras, looks up the subject
 * id and praise/to-improve icon URLs in the class config, and builds StudentBeans from the class
 * student cache. initViews must follow it: it builds the adapter and wires the buttons. Clicks
 * fill checkedPositions, and each good or bad tap folds that selection into recordList, one record
 * per student and type. Rows show the counts through showRecords, and the title bar's right click
 * sends recordList through ApiClient.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.account.config.type.PerformanceConfigCache;
import com.qualatec.hexiaoyuan.module.behavior.bean.StudentBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.thrift.cloudcampus.PerformanceReportConfig;
import com.qualatec.thrift.cloudcampus.PerformanceReportRecord;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.PerformanceReportValue;
import com.qualatec.thrift.cloudcampus.Student;
import com.qualatec.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行为登记：老师为一个登记项(extra "TYPENAME" 名称、"POSITION" 在班级配置里的下标、"CLASSID")
 * 选择学生，点“表扬”或“待改进”给选中的学生各记一次，行上显示本次已记的次数，
 * 最后“提交”一次发出全部记录，成功后以 101 结束。
 * 本界面按座号显示学生(班级学生有座号时使用)。
 */
public class SelectStudentActivity extends TitleBarActivity implements View.OnClickListener {
    static final String TAG = SelectStudentActivity.class.getSimpleName();
    /**
     * 记录类型：1 表扬，2 待改进
     */
    static final int TYPE_GOOD = 1;
    static final int TYPE_BAD = 2;

    /**
     * From the CLASSID extra, 0 when absent. It keys both caches and is stamped on every record.
     */
    long classId;
    /**
     * Stays 0 when the config, its subject list or the POSITION entry is missing; records then
     * carry subject 0.
     */
    byte subjectId;
    String typeName;
    /**
     * Null when the subject has no value of that type; showRecords passes each one together with a
     * bundled drawable.
     */
    String goodIconUrl;
    String badIconUrl;

    /**
     * Rows in the order of the class cache; checkedPositions indexes into this list.
     */
    List<StudentBean> students = new ArrayList<StudentBean>();
    /**
     * Row indexes, not student ids. Cleared after each good or bad tap and on every select-all
     * click.
     */
    List<Integer> checkedPositions = new ArrayList<Integer>();
    /**
     * value counts taps: two praise taps for a student give one TYPE_GOOD record with value 2.
     */
    List<PerformanceReportRecord> recordList = new ArrayList<PerformanceReportRecord>();
    CheckBox selectAllBox;
    BaseAdapter adapter;
    private View goodButton;
    private View badButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_student;
    }

    @Override
    public void setupTitle() {
        setTitleText(typeName);
        showBackButton();
        setRightText("提交");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        typeName = getIntent().getStringExtra("TYPENAME");
        classId = getIntent().getLongExtra("CLASSID", 0);
        // Index into the class config's subjectList, 0 when absent.
        int position = getIntent().getIntExtra("POSITION", 0);

        PerformanceReportConfig config = PerformanceConfigCache.getInstance().getBehaviorConfig(classId);
        // Without config, subject list or an in-range position, subjectId and both icon URLs keep
        // their defaults.
        if (config != null && config.subjectList != null && position < config.subjectList.size()) {
            PerformanceReportSubject subject = config.subjectList.get(position);
            subjectId = subject.subjectId;
            if (subject.supportValues != null) {
                // If several values share a type, the last one's URL wins.
                for (PerformanceReportValue value : subject.supportValues) {
                    if (value.type == TYPE_GOOD) {
                        goodIconUrl = value.iconPresentationURL;
                    } else if (value.type == TYPE_BAD) {
                        badIconUrl = value.iconPresentationURL;
                    }
                }
            }
        }
        // Only id, name and seat name are copied. A null student list leaves the screen with no
        // rows.
        List<Student> classStudents = ClassInfoCache.getInstance().getStudents(classId);
        if (classStudents != null) {
            for (Student student : classStudents) {
                StudentBean bean = new StudentBean();
                bean.studentId = student.studentId;
                bean.name = student.studentName;
                bean.number = student.seatName;
                students.add(bean);
            }
        }
    }

    @Override
    public void initViews() {
        ListView listView = (ListView) findViewById(R.id.select_student_list);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        selectAllBox = (CheckBox) findViewById(R.id.select_student_all);
        selectAllBox.setOnClickListener(this);
        goodButton = findViewById(R.id.select_student_good);
        goodButton.setOnClickListener(this);
        badButton = findViewById(R.id.select_student_bad);
        badButton.setOnClickListener(this);
        // Must run after the buttons are found; with nothing checked, both start disabled.
        onSelectionChanged();
    }

    BaseAdapter createAdapter() {
        return new StudentListAdapter(this, this, R.layout.item_select_student, students);
    }

    /**
     * 全选时不可选的行不算在内
     */
    boolean isSelectable(int position) {
        // Every row counts, so select all checks each student.
        return true;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox has already toggled when its click arrives, so isChecked is the new state.
        // The selection is cleared first, so re-checking adds no duplicate indexes and unchecking
        // leaves none.
        if (v == selectAllBox) {
            checkedPositions.clear();
            if (selectAllBox.isChecked()) {
                for (int i = 0; i < students.size(); i++) {
                    if (isSelectable(i)) {
                        checkedPositions.add(i);
                    }
                }
            }
            onSelectionChanged();
            refreshViews();
        } else if (v == goodButton) {
            addRecords(TYPE_GOOD);
        } else if (v == badButton) {
            addRecords(TYPE_BAD);
        }
    }

    /**
     * 给每个选中的学生记一次，然后清空选择
     */
    private void addRecords(int type) {
        // Kept as a guard even though onSelectionChanged disables both buttons while nothing is
        // selected.
        if (checkedPositions.isEmpty()) {
            ToastUtils.show("请先选择学生");
            return;
        }
        for (Integer position : checkedPositions) {
            long studentId = students.get(position).studentId;
            // A repeat tap raises value instead of adding a record. Praise twice and to-improve
            // once for one student gives a GOOD record with value 2 and a BAD record with value 1.
            PerformanceReportRecord record = findRecord(studentId, type);
            if (record == null) {
                recordList.add(new PerformanceReportRecord().setClassId(classId).setStudentId(studentId)
                        .setSubjectId(subjectId).setType(type).setValue(1));
            } else {
                record.setValue(record.value + 1);
            }
        }
        // The selection and the select-all box reset after each tap, so the next tap needs a new
        // choice.
        checkedPositions.clear();
        selectAllBox.setChecked(false);
        onSelectionChanged();
        // Redraws the rows so showRecords puts up the new counts.
        refreshViews();
    }

    /**
     * Linear scan over recordList, which holds at most two records per student.
     */
    private PerformanceReportRecord findRecord(long studentId, int type) {
        for (PerformanceReportRecord record : recordList) {
            if (record.studentId == studentId && record.type == type) {
                return record;
            }
        }
        return null;
    }

    void onSelectionChanged() {
        boolean enabled = !checkedPositions.isEmpty();
        goodButton.setEnabled(enabled);
        badButton.setEnabled(enabled);
    }

    void refreshViews() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 在行上显示该学生本次已记的表扬(下标0)和待改进(下标1)次数，没有记录的不显示
     */
    void showRecords(long studentId, UrlImageView[] imageViews, TextView[] textViews) {
        // Parallel arrays indexed alike. The caller's imageViews and textViews need at least two
        // entries each.
        int[] types = {TYPE_GOOD, TYPE_BAD};
        String[] urls = {goodIconUrl, badIconUrl};
        int[] icons = {R.drawable.smaile, R.drawable.sad};
        for (int i = 0; i < types.length; i++) {
            PerformanceReportRecord record = findRecord(studentId, types[i]);
            if (record != null) {
                imageViews[i].setVisibility(View.VISIBLE);
                imageViews[i].loadImage(urls[i], ImageLoaderHelper.getPlainOptions(), icons[i]);
                textViews[i].setVisibility(View.VISIBLE);
                textViews[i].setText(String.valueOf(record.value));
            } else {
                // Hidden explicitly so a view that showed a count in an earlier bind does not keep
                // it.
                imageViews[i].setVisibility(View.GONE);
                textViews[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRightClick(View v) {
        // Nothing can be submitted before at least one good or bad tap.
        if (CollectionUtils.isEmpty(recordList)) {
            ToastUtils.show("请先登记");
            return;
        }
        DialogManager.getInstance().showLoading("正在提交", getSupportFragmentManager());
        submitRecords();
    }

    void submitRecords() {
        // The whole recordList, with each student's added-up counts, goes in one request.
        ApiClient.getInstance().sendRecordPerformanceList(new SelectStudentRecordCallback(this), recordList);
    }
}
