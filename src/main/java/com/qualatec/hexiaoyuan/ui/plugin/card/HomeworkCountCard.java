/*
 * Plugin card for the homework count type, with its icon taken from that type. Open starts the
 * homework count screen for every role and reports no event, and openWithIndex is inherited as a
 * no-op.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;
import android.content.Intent;

import com.qualatec.hexiaoyuan.module.homework.HomeworkCountActiviy;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;

public class HomeworkCountCard extends PluginCard {

	public HomeworkCountCard(PluginBean bean) {
		super(bean);
		iconResId = PluginIconHelper.getIconRes(PluginType.PluginType_HomeworkCount.getValue());
	}
	
	@Override
	public void open(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HomeworkCountActiviy.class);
		context.startActivity(intent);
	}

}
