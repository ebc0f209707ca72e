/*
 * Receives the school notice feedback response. On success it stores the read rate on the
 * activity, passes the response to showFeedback and closes the loading dialog. On error it closes
 * the dialog and shows the message as a toast.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeFeedBackRsp;

class SchoolNoticeFeedbackCallback implements ApiClient.ApiCallback<GetSchoolNoticeFeedBackRsp> {

	final SchoolNoticeFeedbackActivity activity;

	SchoolNoticeFeedbackCallback(SchoolNoticeFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(GetSchoolNoticeFeedBackRsp response) {
		activity.readRate = response.rate;
		activity.showFeedback(response);
		DialogManager.getInstance().dismissLoading();
	}

	@Override
	public void onError(String errorMsg, int errorCode) {
		DialogManager.getInstance().dismissLoading();
		ToastUtils.show(errorMsg);
	}

}
