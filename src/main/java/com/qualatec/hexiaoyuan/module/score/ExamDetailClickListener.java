/*
 * Opens the web score report for one exam when its check button is tapped, after recording a
 * report event.
 */
package com.qualatec.hexiaoyuan.module.score;

import android.view.View;

import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.thrift.cloudcampus.Role;

class ExamDetailClickListener implements View.OnClickListener {
    final ScoreActivity.ExamAdapter adapter;
    final ExamBean bean;

    ExamDetailClickListener(ScoreActivity.ExamAdapter adapter, ExamBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ReportEvent.PREVIEW_SCORE_DETAIL.report();
        long userId;
        // Parents view the report for the current user's family id; every other role uses its own
        // user id.
        if (Role.Parent.equals(AccountManager.getInstance().getRole())) {
            userId = AccountManager.getInstance().getCurrentUser().getFamilyId();
        } else {
            userId = AccountManager.getInstance().getUserId();
        }
        // The URL template comes from a remote parameter with a built-in fallback, and it must
        // hold two %d slots, filled with examId first and userId second.
        String url = String.format(UpdateManager.getInstance().getUmengParamOrDefault(adapter.activity, "url_score_detail", "http://www.campus.example/project/report.php?examId=%d&userId=%d"), bean.examId, userId);
        WebActivity.start(adapter.activity, url);
    }
}
