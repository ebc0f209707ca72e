/*
 * Opens one of three behavior screens, chosen by the current account role, and then reports the
 * daily message event. The bean constructor copies the bean through PluginCard and always takes
 * the BehaveReport icon, whatever plugin id the bean carries.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;
import android.content.Intent;

import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.module.behavior.BehaviorLeaderViewActivity;
import com.qualatec.hexiaoyuan.module.behavior.BehaviorParentReportAcitivity;
import com.qualatec.hexiaoyuan.module.behavior.BehaviorTeacherCheckActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.Role;

public class BehaveReportCard extends PluginCard {

	public BehaveReportCard() {
		super();
	}
	
	public BehaveReportCard(PluginBean bean) {
		super(bean);
		iconResId = PluginIconHelper.getIconRes(PluginType.PluginType_BehaveReport.getValue());
	}

	@Override
	public void open(Context context) {
		Intent intent = new Intent();
		Role type = AccountManager.getInstance().getCurrentRole();

		// Teacher goes to the check screen, Parent and Student go to the report screen, and Staff
		// and SchoolManager go to the leader view. Any other role, null included, starts nothing.
		if (type == Role.Teacher) {
			intent.setClass(context, BehaviorTeacherCheckActivity.class);
			context.startActivity(intent);
		} else if (type == Role.Parent || type == Role.Student) {
			intent.setClass(context, BehaviorParentReportAcitivity.class);
			context.startActivity(intent);
		} else if (type == Role.Staff || type == Role.SchoolManager) {
			intent.setClass(context, BehaviorLeaderViewActivity.class);
			context.startActivity(intent);
		}
		
		// This runs after the role branch, so the event is reported even when no screen was
		// started.
		ReportEvent.MESSAGE_PAGE_DAILY.report();
	}
	
	@Override
	public void openWithIndex(Context context, int index) {
		open(context);
	}
}
