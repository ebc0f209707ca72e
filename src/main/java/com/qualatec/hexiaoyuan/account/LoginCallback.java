/*
 * Turns a login response into the stored current account and reports the outcome to
 * AccountManager's listeners. It logs how long the attempt took, measured from the given start
 * time.
 */
package com.qualatec.hexiaoyuan.account;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.account.bean.AccountInfoBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.common.RetCode;

class LoginCallback implements ApiClient.ApiCallback<LoginRsp>
{
    final AccountManager accountManager;
    final long startTime;
    LoginCallback(AccountManager accountManager, long startTime) {
        this.accountManager = accountManager;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(LoginRsp rsp)
    {
        Logger.info(AccountManager.TAG, "login success rsp:" + rsp);
        // A null response is reported as a decode error; one giving no account or no current user
        // is reported as a general error.
        if (rsp != null)
        {
            AccountInfoBean account = AccountInfoBean.fromLoginRsp(rsp);
            if (account != null && account.hasCurrentUser()) {

                // Every successful login overwrites the stored isRRT preference.
                if (rsp.isRRT)
                {
                    PreferenceUtil.put(MainApplication.getInstance(), "isRRT", true);
                }
                else
                {
                    PreferenceUtil.put(MainApplication.getInstance(), "isRRT", false);
                }

                // isNewData false keeps stored class, exam and report config. The account is set
                // before notifying so listeners see it.
                accountManager.saveAccount(account, false);
                accountManager.setAccountInfo(account);
                accountManager.notifyLoginSuccess(rsp.isFirstLogin);

                Logger.info(AccountManager.TAG, "notifyLoginSuccess Login cost " + (System.currentTimeMillis() - startTime)+"ms");

            }else {
                accountManager.notifyLoginError("系统错误", RetCode.RetCode_Error.getValue());
            }
        } else {
            accountManager.notifyLoginError("系统错误", RetCode.RetCode_PkgDecError.getValue());
        }
    }

    @Override
    public void onError(String errorMsg, int errorCode)
    {
        Logger.info(AccountManager.TAG, "login error");

        accountManager.notifyLoginError(errorMsg, errorCode);
        // Cleared only after listeners ran, so they still see the previous account during onError.
        accountManager.setAccountInfo(null);
    }
}
