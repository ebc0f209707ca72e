/*
 * Plugin card for the behave-report count type. It takes its icon from that type and, when opened,
 * starts the behavior leader view without reporting an event. It does not override openWithIndex,
 * so indexed opens fall to the base no-op.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;
import android.content.Intent;

import com.qualatec.hexiaoyuan.module.behavior.BehaviorLeaderViewActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;

public class BehaveReportCountCard extends PluginCard {

	public BehaveReportCountCard(PluginBean bean) {
		super(bean);
		iconResId = PluginIconHelper.getIconRes(PluginType.PluginType_BehaveReportCount.getValue());
	}
	
	@Override
	public void open(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, BehaviorLeaderViewActivity.class);
		context.startActivity(intent);
	}

}
