/*
 * Sends a confirm-read request for the school notice that SchoolNoticeUnCheckedAdapter stored as
 * the view's tag and reports the event; the bean and the view go to the callback so it can update
 * both.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;

class SchoolNoticeConfirmClickListener implements View.OnClickListener {
	final SchoolNoticeUnCheckedActivity activity;

	SchoolNoticeConfirmClickListener(SchoolNoticeUnCheckedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SchoolNoticeBean schoolNotice = (SchoolNoticeBean) v.getTag();
		ApiClient.getInstance().sendConfirmSchoolNotice(new SchoolNoticeConfirmCallback(this, schoolNotice, v), schoolNotice.noticeId);
		ReportEvent.PREVIEW_WORK_FOR_PARENT_DOWN.report();
	}

}
