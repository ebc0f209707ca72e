/*
 * Runnable for the publish screen that, when run, closes the waiting dialog shown through the
 * shared DialogManager.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.hexiaoyuan.utils.DialogManager;

class NoticePublishRunnable implements Runnable {

	final NoticePublishActivity activity;

	NoticePublishRunnable(NoticePublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogManager.getInstance().dismissWaiting();
	}

}
