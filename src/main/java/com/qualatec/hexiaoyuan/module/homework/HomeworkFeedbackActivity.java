/*
 * A homework feedback screen built on ClassFeedbackActivity. It reads the homework id and its
 * class ids from the intent. On each page change it either shows the cached students of the
 * selected class or shows a loading dialog and requests that class's feedback. setData copies each
 * feedback entry's finished flag onto the student with the same id, caches the class's students
 * and refreshes the page.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.os.Bundle;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.ClassFeedbackActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetHomeworkCheckFeedbackRsp;
import com.qualatec.thrift.cloudcampus.HomeworkFeedback;

import java.util.List;

/**
 * 作业反馈
 */
public class HomeworkFeedbackActivity extends ClassFeedbackActivity<GetHomeworkCheckFeedbackRsp> {


    public static final String EXTRA_HOMEWORK_ID = "homework_id";
    public static final String EXTRA_HOMEWORK_CLASS = "homework_class";


    private long homeworkId;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 0 when the extra is missing.
        homeworkId = getIntent().getLongExtra(EXTRA_HOMEWORK_ID, 0);
        // Fills the base class's selectedClassIds from the intent.
        selectedClassIds = getIntent().getStringArrayListExtra(EXTRA_HOMEWORK_CLASS);
    }

    @Override
    public void onPageChanged() {
        // The cache is used only when it has some entry, classes is not empty, and the selected
        // class itself has an entry; any other case goes to the network.
        if (studentCache.size() > 0 && CollectionUtils.isNotEmpty(classes) && studentCache.get(classes.get(selectedIndex).classId) != null) {
            refreshCurrentPage();
        } else {
            DialogManager.getInstance().showLoading(getString(R.string.homework_feedback_request), getDialogHost());
            ApiClient.getInstance().requestHomeworkCheckFeedback(new HomeworkCheckFeedbackCallback(this),
                    homeworkId, classes.get(selectedIndex).classId);
        }
    }

    @Override
    public void setData(GetHomeworkCheckFeedbackRsp o) {
        // Every feedback entry is compared with every student by id, so a student with no matching
        // entry keeps its previous checked value.
        List<HomeworkFeedback> feedbackList = o.feedbackList;
        List<StudentItem> students = studentsByClassId.get(classes.get(selectedIndex).classId);

        // 将状态设置到student上
        for (HomeworkFeedback f : feedbackList) {
            for (StudentItem studentItem : students) {
                if (f.student.studentId == studentItem.student.studentId) {
                    studentItem.checked = f.finished;
                }
            }
        }
        //缓存学生
        studentCache.put(classes.get(selectedIndex).classId, students);
        refreshCurrentPage();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_grid_homework_feedback;
    }

    @Override
    public String getSummaryFormat() {
        return "%d/%d人已反馈";
    }
}
