/*
 * Applies a user-switch response to the already loaded account. It selects the user whose id came
 * back, stores the new tokens and persists the account. It then clears per-user caches and feed
 * tasks before reporting success. An unknown id or a request error is reported as failure.
 */
package com.qualatec.hexiaoyuan.account;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTaskManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.SwitchUserRsp;
import com.qualatec.thrift.common.RetCode;

class SwitchUserCallback implements ApiClient.ApiCallback<SwitchUserRsp>
{
    final AccountManager accountManager;
    SwitchUserCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void onSuccess(SwitchUserRsp rsp)
    {
        Logger.info(AccountManager.TAG, "response: " + rsp);

        // 保存模块：
        // 1、切换用户信息 信息
        // 2、更新account信息
        // 3、清除排序通讯录信息、教室信息
        AccountUserData userInfo = accountManager.getUserInfoById(rsp.getUserId());
        // The id must belong to a user already in the loaded account's list.
        if (userInfo != null)
        {
            accountManager.setCurrentUser(userInfo);
            // A null refresh token is stored as an empty string; the token is copied as is.
            accountManager.accountInfo.refreshToken = rsp.getRefreshToken() == null ? "" : rsp.getRefreshToken();
            accountManager.accountInfo.token = rsp.getToken();
            // 保存数据到AccountInfo表中
            accountManager.saveAccount(accountManager.accountInfo, true);

            // 清除 通讯录数据
            AddressBookCache.getInstance().clearCache();
            // 清除 班级数据
            ClassInfoCache.getInstance().clearCache();
            
            //清除之前用户的任务
            FeedTaskManager.getInstance().clearAllTasks();
            // false because a switch is not a first login; this also refreshes default config and
            // preloads the new user's avatar.
            accountManager.notifyLoginSuccess(false);
        }
        else
        {
            // 账号错误
            Logger.error(AccountManager.TAG, "error for get userForIds");
            accountManager.notifyLoginError("error for system", RetCode.RetCode_Error.getValue());
        }
    }

    @Override
    public void onError(String errorMsg, int errorCode)
    {
        accountManager.notifyLoginError(errorMsg, errorCode);
    }
}
