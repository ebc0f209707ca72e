/*
 * Lets a teacher choose a behavior subject to register for a class. A list shows the subjects from
 * the class's behavior config, and the title popup switches among the active classes. The starting
 * class comes from the check screen's "currentClass" extra. switchClass refills the shared
 * subjects list in place and notifies the adapter. When a screen started from here returns result
 * 101, this screen passes 101 on to its caller and closes, which makes the check screen reload.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.AppConstants;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.account.config.type.PerformanceConfigCache;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.PopupUtils;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.PerformanceReportConfig;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师行为评价登记界面
 *
 */
public class BehaviorTeacherRegisterActivity extends TitleBarActivity {
    @ViewInject(R.id.rigister_behavior_list)
    private ListView listView;
    private BaseListAdapter adapter;

    /**
     * List the adapter is built over. initViews and switchClass change its contents rather than
     * assigning a new list.
     */
    List<PerformanceReportSubject> subjects;

    long currentClassId;
    List<ClassInfo> classList;
    /**
     * Students of the current class, reloaded from the class cache on every class switch.
     */
    List<Student> students;


    private PerformanceReportConfig config;

    @Override
    public int getLayoutId() {
        return R.layout.behavior_teacher_register;
    }

    @Override
    public void setupTitle() {

        // Falls back to a prompt title when no class info is cached for the current id.
        if (ClassInfoCache.getInstance().getClassInfo(currentClassId) != null) {
            setTitleText(ClassInfoCache.getInstance().getClassInfo(currentClassId).className);
        } else {
            setTitleText("选择登记项");
        }

        if (classList != null && classList.size() > 1) {
            showTitleDropdownIcon();
        }
        showBackButton();

    }

    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);
        if (classList.size() > 1) {
            PopupUtils.showListPopup(v, classList, R.layout.item_behavior_check_title_pop_item, new RegisterClassListCallback(this));
        }
    }

    void switchClass(int position) {
        currentClassId = classList.get(position).classId;
        students = ClassInfoCache.getInstance().getStudents(currentClassId);
        setTitleText(classList.get(position).className);
        // Remembered so the check screen shows this class when it reloads after result 101.
        PreferenceUtil.put(this, AppConstants.CLASS_MEMORY_KEY, currentClassId);
        // The subject list is refilled only when the new class has a config; otherwise it is
        // left empty.
        config = null;
        if (CollectionUtils.isNotEmpty(PerformanceConfigCache.getInstance().getBehaviorConfigs())) {
            config = PerformanceConfigCache.getInstance().getBehaviorConfigs().get(currentClassId);
        }
        subjects.clear();
        if (config != null) {
            subjects.addAll(config.subjectList);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void initViews() {

        // config is null when initData found no active classes or no behavior configs, or when no
        // config exists for the class. The list then starts empty.
        if (config != null) {
            subjects.clear();
            subjects.addAll(config.subjectList);
        }

        adapter = new RegisterSubjectGridAdapter(this, this, R.layout.select_behavior_item, subjects);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RegisterSubjectClickListener(this));
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        subjects = new ArrayList<>();
        // Only active classes are offered here, while the check screen lists all of its classes.
        classList = ClassInfoCache.getInstance().getActiveClassList();
        if (CollectionUtils.isNotEmpty(classList) && CollectionUtils.isNotEmpty(PerformanceConfigCache.getInstance().getBehaviorConfigs())) {

            // The class passed by the check screen is used; the first active class is the fallback
            // when no extra is present.
            currentClassId = getIntent().getLongExtra("currentClass", classList.get(0).getClassId());
            students = ClassInfoCache.getInstance().getStudents(currentClassId);
            config = PerformanceConfigCache.getInstance().getBehaviorConfigs().get(currentClassId);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding 101 and finishing closes this screen as well, returning to the check screen,
        // whose onActivityResult reloads on 101.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }
}
