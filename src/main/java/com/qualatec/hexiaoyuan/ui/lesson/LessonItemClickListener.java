/*
 * Handles taps on a lesson cell. It opens the lesson's jump URL in WebActivity, asks the server to
 * clear the lesson's badge count when it has a push key, and reports the tap with the lesson
 * title.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import android.view.View;

import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.thrift.cloudcampus.LessonInfo;
import com.qualatec.thrift.cloudcampus.MsgType;

class LessonItemClickListener implements View.OnClickListener {
    final LessonItemAdapter adapter;
    final LessonInfo info;

    LessonItemClickListener(LessonItemAdapter adapter, LessonInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        WebActivity.start(adapter.fragment.getActivity(), info.jumpUrl);
        if (info.isSetPushKey()) { // 清角标
            // Only lessons with a push key send the clear request, which uses the teacher-answer
            // message type and null as its second argument.
            PluginHelper.clearCountRequest(MsgType.MsgType_TeacherAnswer, null, info.getPushKey());
        }
        // The report is sent on every tap, whether or not a count was cleared.
        ReportEvent.LESSON_TEACHER_SOLVE_PERPLEX.reportWithType(info.title);
    }
}
