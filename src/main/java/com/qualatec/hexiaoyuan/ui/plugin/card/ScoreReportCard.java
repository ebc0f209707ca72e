/*
 * Plugin card for the score report type, with its icon taken from that type. Open starts the score
 * screen and then reports the score event, and openWithIndex is inherited as a no-op.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;
import android.content.Intent;

import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.module.score.ScoreActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;

public class ScoreReportCard extends PluginCard {
	
	public ScoreReportCard(PluginBean bean) {
		super(bean);
		iconResId = PluginIconHelper.getIconRes(PluginType.PluginType_ScoreReport.getValue());
	}

	@Override
	public void open(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ScoreActivity.class);
		context.startActivity(intent);
		
		ReportEvent.MESSAGE_PAGE_SCORE.report();
	}
}
