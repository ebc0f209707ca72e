package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;
import android.content.Intent;

import com.qualatec.hexiaoyuan.module.notice.NoticeActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;

/**
 * Takes its icon from the SchoolNotice type, opens the notice screen with its school-notice tab and
 * reports the notice event.
 */
public class SchoolNoticeCard extends PluginCard {
	
	public SchoolNoticeCard(PluginBean bean) {
		super(bean);
		iconResId = PluginIconHelper.getIconRes(PluginType.PluginType_SchoolNotice.getValue());
	}

	/**
	 * Index taps fall back to the base class and do nothing.
	 */
	@Override
	public void open(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NoticeActivity.class);
		context.startActivity(intent);
		
		ReportEvent.MESSAGE_PAGE_NOTICE.report();
	}
	
}
