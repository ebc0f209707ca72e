/*
 * Opens the homework area for the current user: Staff and SchoolManager get the count screen, and
 * every other role gets the regular homework screen. Both open paths build an Intent and pass it
 * to launchHomework, which sets the target class and starts it. The indexed path first adds the
 * page index as an extra.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;
import android.content.Intent;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.module.homework.HomeworkActivity;
import com.qualatec.hexiaoyuan.module.homework.HomeworkCountActiviy;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.UserInfo;

public class HomeworkCard extends PluginCard {
	
	public HomeworkCard() {
		super();
	}
	
	public HomeworkCard(PluginBean bean) {
		super(bean);
		iconResId = PluginIconHelper.getIconRes(PluginType.PluginType_Homework.getValue());
	}

	@Override
	public void open(Context context) {
		launchHomework(context, new Intent());
	}
	
	@Override
	public void openWithIndex(Context context, int index) {
		Intent intent = new Intent();
		// Only this path sets the page-index extra; a plain open passes an intent without it.
		intent.putExtra("homeworkPageIndex", index);
		launchHomework(context, intent);
	}

	private void launchHomework(Context context, Intent intent) {
		UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
		// With no valid current user, the intent is dropped and no screen starts.
		if (CollectionUtils.isValid(userInfo)) {
			if (userInfo.role == Role.Staff || userInfo.getRole() == Role.SchoolManager) {
				intent.setClass(context, HomeworkCountActiviy.class);
			} else {
				intent.setClass(context, HomeworkActivity.class);
			}
			context.startActivity(intent);
		}
	}
}
