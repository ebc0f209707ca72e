/*
 * Plugin card that starts the class notice screen and reports the notice event on each open.
 * PluginCard.mergeCards also returns this type, so a merged card always shows the Notice icon.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;
import android.content.Intent;

import com.qualatec.hexiaoyuan.module.notice.ClassNoticeActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;

public class NoticeCard extends PluginCard {

	public NoticeCard() {
		super();
	}
	
	public NoticeCard(PluginBean bean) {
		super(bean);
		iconResId = PluginIconHelper.getIconRes(PluginType.PluginType_Notice.getValue());
	}
	
	@Override
	public void open(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ClassNoticeActivity.class);
		context.startActivity(intent);
		
		ReportEvent.MESSAGE_PAGE_NOTICE.report();
	}
	
	@Override
	public void openWithIndex(Context context, int index) {
		Intent intent = new Intent();
		// Differs from open only by carrying the index under "noticePageIndex"; the report still
		// follows the start.
		intent.putExtra("noticePageIndex", index);
		intent.setClass(context, ClassNoticeActivity.class);
		context.startActivity(intent);
		
		ReportEvent.MESSAGE_PAGE_NOTICE.report();
	}

}
