/*
 * Handles a long press on a class notice's text. It stores the trimmed text as the activity's
 * copiedText and opens the copy popup, then returns true to consume the press.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class ClassNoticeCopyListener implements View.OnLongClickListener {
	final ClassNoticeAdapter adapter;

	ClassNoticeCopyListener(ClassNoticeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.activity.copiedText = ((TextView) v).getText().toString().trim();
		DialogManager.getInstance().setTargetFragment((Fragment) null).showPopup(adapter.activity.getDialogHost(), R.array.chat_dialog_copy);
		return true;
	}
}
