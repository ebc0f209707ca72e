/*
 * Opens the feedback screen for a class notice. It reads the ClassInfoGroup that
 * ClassNoticeAdapter set as the view's tag and passes its group id and class ids as extras, then
 * reports a feedback event.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.thrift.cloudcampus.ClassInfo;

import java.util.ArrayList;

class ClassNoticeFeedbackClickListener implements View.OnClickListener {
	final ClassNoticeActivity activity;

	ClassNoticeFeedbackClickListener(ClassNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClassNoticeActivity.ClassInfoGroup classInfoGroup = (ClassNoticeActivity.ClassInfoGroup) v.getTag();
		ArrayList<String> classIds = new ArrayList<>();
		for (Object obj : classInfoGroup.classInfos) {
			// Class ids are sent as strings, so classId 42 becomes "42".
			classIds.add(((ClassInfo) obj).classId + "");
		}
		Intent intent = new Intent(activity.context, ClassNoticeFeedbackActivity.class);
		intent.putExtra("homework_id", classInfoGroup.groupId);
		intent.putStringArrayListExtra("homework_class", classIds);
		activity.startActivity(intent);
		ReportEvent.NOTICE_FEED_BACK.report();
	}
}
