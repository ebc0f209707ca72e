package com.qualatec.hexiaoyuan.ui.me;

import de.greenrobot.event.EventBus;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.model.StringHolder;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.ChangeUserInfoRsp;

/**
 * Server reply to the avatar change. Both outcomes pass the same StringHolder of filePath to
 * EventBus.getDefault().post. Only the error path adds a toast.
 */
class AvatarUpdateCallback implements ApiClient.ApiCallback<ChangeUserInfoRsp> {
    final UserDetailsActivity activity;
    final String filePath;

    AvatarUpdateCallback(UserDetailsActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess(ChangeUserInfoRsp rsp) {
        EventBus.getDefault().post(new StringHolder(filePath));
    }

    @Override
    public void onError(String desc, int code) {
        ToastUtils.showToast("上传服务器出错");
        EventBus.getDefault().post(new StringHolder(filePath));
    }
}
