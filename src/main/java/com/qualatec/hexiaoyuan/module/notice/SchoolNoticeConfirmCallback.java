/*
 * Handles the reply to confirming a school notice from the unchecked list. On success it marks the
 * bean's feed Finished, lowers the activity's unchecked count by one and turns the tapped button
 * into a disabled "confirmed" label. On error it dismisses the loading dialog and shows the
 * message.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;
import android.widget.TextView;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.cloudcampus.ConfirmSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.NoticeState;

class SchoolNoticeConfirmCallback implements ApiClient.ApiCallback<ConfirmSchoolNoticeRsp> {
	final SchoolNoticeConfirmClickListener owner;
	final SchoolNoticeBean notice;
	final View view;

	SchoolNoticeConfirmCallback(SchoolNoticeConfirmClickListener owner, SchoolNoticeBean notice, View view) {
		this.owner = owner;
		this.notice = notice;
		this.view = view;
	}

	@Override
	public void onSuccess(ConfirmSchoolNoticeRsp t) {
		// With the bean's state changed, later binds of this row show it as confirmed.
		notice.noticeFeed.setState(NoticeState.Finished);
		owner.activity.uncheckCount--;
		view.setEnabled(false);
		((TextView) view).setText(ResourceUtils.getString(R.string.confirmed));
	}

	@Override
	public void onError(String errorMsg, int errCode) {
		DialogManager.getInstance().dismissLoading();
		ToastUtils.show(errorMsg);
	}
}
