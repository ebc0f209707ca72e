/*
 * Callback for a user-info change sent from UserDetailsActivity. It carries which field changed
 * and its new value. On success it copies that value into the cached current user and saves the
 * account info; on error it logs the code and toasts a failure. The response body itself is not
 * read.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.ChangeType;
import com.qualatec.thrift.cloudcampus.ModifyUserInfoRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.Gender;

class ModifyUserInfoCallback implements ApiClient.ApiCallback<ModifyUserInfoRsp> {
    final UserDetailsActivity activity;
    final ChangeType infoKey;
    final String value;
    final Gender gender;
    ModifyUserInfoCallback(UserDetailsActivity activity,ChangeType infoKey,String value,Gender gender){
        this.activity = activity;
        this.infoKey = infoKey;
        this.value = value;
        this.gender = gender;
    }
    @Override
    public void onSuccess(ModifyUserInfoRsp userInfo) {
        ToastUtils.show((CharSequence) "修改资料成功！");
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        // Only Birthday and Gender are copied into the local user: a birthday change uses value
        // and a gender change uses gender. Any other ChangeType leaves the cached user unchanged,
        // though the account info is still saved.
        if (infoKey.equals(ChangeType.Birthday)) {
            user.setBirthday(value);
        } else if (infoKey.equals(ChangeType.Gender)) {
            user.setGender(gender);
        }
        AccountManager.getInstance().saveAccountInfo();
    }

    @Override
    public void onError(String msg, int retCode) {
        Logger.log(UserDetailsActivity.TAG, "msg: "
                + msg + ",  retCode: " + retCode);
        ToastUtils.show((CharSequence) "修改资料失败！");
    }
}
