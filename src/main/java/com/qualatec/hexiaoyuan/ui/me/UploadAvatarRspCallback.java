/*
 * Handles the server reply to the avatar change started by UploadAvatarActivity. Both outcomes
 * close the loading dialog and then open the main screen. Only success first stores filePath, the
 * uploaded image path, as the account's avatar URL and shows it in the avatar view.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoRsp;

class UploadAvatarRspCallback implements ApiClient.ApiCallback<ChangeUserInfoRsp>{

	final UploadAvatarActivity activity;
	final String filePath;
	
	UploadAvatarRspCallback(UploadAvatarActivity activity,String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void onSuccess(ChangeUserInfoRsp rsp) {
		DialogManager.getInstance().dismissLoading();
		AccountManager.getInstance().setAvatarURL(filePath);
		activity.avatarImage.setUrl(filePath);
		activity.goToMain();
	}

	@Override
	public void onError(String errorMessage, int retCode) {
		DialogManager.getInstance().dismissLoading();
		ToastUtils.showToast("上传服务器出错");
		activity.goToMain();
	}

}
