/*
 * Shows which students in each class have read a notice, on top of the shared
 * ClassFeedbackActivity. The notice id and class ids come from intent extras. When a class page is
 * shown, students already cached for that class are shown again. Otherwise feedback is requested,
 * and setData copies each finished flag onto the matching students and caches the class.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.os.Bundle;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.ClassFeedbackActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetNoticeCheckFeedbackRsp;
import com.qualatec.thrift.cloudcampus.NoticeFeedback;

import java.util.List;

public class ClassNoticeFeedbackActivity extends ClassFeedbackActivity<GetNoticeCheckFeedbackRsp> {
    public final static String EXTRA_HOMEWORK_ID = "homework_id";
    public final static String EXTRA_HOMEWORK_CLASS = "homework_class";

    private long homeworkId;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // 0 when the extra is missing.
        homeworkId = getIntent().getLongExtra(EXTRA_HOMEWORK_ID, 0);
        selectedClassIds = getIntent().getStringArrayListExtra(EXTRA_HOMEWORK_CLASS);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_grid_homework_feedback;
    }

    @Override
    public String getSummaryFormat() {
        return "%d/%d人已阅读";
    }


    @Override
    public void onPageChanged() {
        // Showing from the cache needs both a cache and an entry for the selected class's id.
        // Otherwise a loading dialog is shown and feedback is requested for that class only.
        if (studentCache != null && studentCache.get(classes.get(selectedIndex).classId) != null) {
            refreshCurrentPage();
        } else {
            DialogManager.getInstance().showLoading(getString(R.string.homework_feedback_request), getSupportFragmentManager());
            ApiClient.getInstance().sendNoticeCheckFeedback(new NoticeFeedbackCallback(this), homeworkId,
                    classes.get(selectedIndex).classId);
        }
    }

    @Override
    public void setData(GetNoticeCheckFeedbackRsp rsp) {
        // Each feedback entry sets checked on every student with the same student id. Students
        // with no matching entry keep their previous flag. studentsByClassId must hold a list for
        // the selected class, or the inner loop throws.
        List<NoticeFeedback> feedbackList = rsp.feedbackList;
        List<StudentItem> students = studentsByClassId.get(classes.get(selectedIndex).classId);
        for (NoticeFeedback noticeFeedback : feedbackList) {
            for (StudentItem item : students) {
                if (noticeFeedback.student.studentId == item.student.studentId) {
                    item.checked = noticeFeedback.finished;
                }
            }
        }

        // Caching under the class id lets onPageChanged skip the request when this page is shown
        // again.
        studentCache.put(classes.get(selectedIndex).classId, students);
        refreshCurrentPage();
    }
}
