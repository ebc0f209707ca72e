/*
 * Click handler for a notice's confirm button: it sends a NoticeChecked action for the tapped feed
 * and records a report event.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.FeedsType;
import com.qualatec.thrift.cloudcampus.NoticeFeed;

class NoticeConfirmClickListener implements View.OnClickListener {
	final NoticeUnCheckedActivity activity;

	NoticeConfirmClickListener(NoticeUnCheckedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must be the NoticeFeed to confirm. The view itself is passed on
		// so the callback can update it.
		NoticeFeed feed = (NoticeFeed) v.getTag();
		ApiClient.getInstance().sendOAAction(new NoticeConfirmCallback(this,
				feed, v), FeedsType.NoticeChecked, feed.noticeId);
		ReportEvent.PREVIEW_WORK_FOR_PARENT_DOWN.report();

	}
}
