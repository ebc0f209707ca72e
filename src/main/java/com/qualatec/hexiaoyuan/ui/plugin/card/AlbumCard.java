/*
 * Opens the grow-record screen for the signed-in user and reports the album event. It has no bean
 * constructor, so its data fields and iconResId keep their defaults.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.thrift.cloudcampus.UserInfo;

public class AlbumCard extends PluginCard {

	public AlbumCard() {
		super();
	}
	
	@Override
	public void open(Context context) {
		UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
		// If the current user fails the validity check, nothing is reported and no screen opens.
		if (CollectionUtils.isValid(userInfo)) {
			ReportEvent.MINE_PAGE_ITEM_RECORD_ALBUN.report();
			ActivityLauncher.startGrowRecord(context,
					AccountManager.getInstance().getCurrentUserId(),
					userInfo.getAvatarURL(),
					userInfo.getNickName(), userInfo.getTag());
		}
	}
	
	@Override
	public void openWithIndex(Context context, int index) {
		open(context);
	}
}
