/*
 * Keeps the signed-in account as a process-wide singleton and persists it through the global
 * database's account DAO. Login and user switch both register the caller as a listener and send a
 * request through ApiClient. LoginCallback or SwitchUserCallback then store the result and call
 * notifyLoginSuccess or notifyLoginError, which inform every listener and then drop them all. The
 * in-memory accountInfo is shared with those callbacks and backs every getter.
 */
package com.qualatec.hexiaoyuan.account;

import android.database.Observable;
import android.text.TextUtils;

import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.PasswordEncoder;
import com.qualatec.hexiaoyuan.DeviceInfo;
import com.qualatec.hexiaoyuan.account.bean.AccountInfoBean;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.data.GlobalDatabaseHelper;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户信息管理
 */
public class AccountManager extends Observable<AccountListener> {

    static final String TAG = AccountManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccountManager instance = null;
    /**
     * Null means no account is loaded. Package-visible so the callbacks can write tokens directly.
     */
    AccountInfoBean accountInfo = null;

    private AccountManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Answers from memory when loaded. Otherwise it adopts the first database row with isLogin
     * true as the current account. A SQLException counts as not logged in.
     */
    public boolean isLogin() {
        if (accountInfo != null) {
            return accountInfo.isLogin;
        }

        AccountInfoBean last = null;
        try {
            List<AccountInfoBean> results = GlobalDatabaseHelper.getInstance().getAccountInfoDao().queryForEq("isLogin", true);
            if (CollectionUtils.isNotEmpty(results)) {
                last = results.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (last != null) {
            setAccountInfo(last);
            return last.isLogin;
        } else {
            return false;
        }
    }


    // ============
    // 登录接口
    //============
    public void login(AccountListener listener, String accountName, String password, String verifyStamp, String verifyCode) {
        // Registered before sending so the callback can reach it; android.database.Observable
        // throws if the listener is null or already registered.
        registerObserver(listener);
        doLogin(accountName, password, verifyStamp, verifyCode);
    }

    private void doLogin(String accountName, String password, String verifyStamp, String verifyCode) {
        long startTime = System.currentTimeMillis();
        Logger.info(TAG, "start login at " + startTime);
        ApiClient.getInstance().sendLogin(new LoginCallback(this, startTime),
                accountName, PasswordEncoder.encode(password), verifyStamp, verifyCode
        );
    }


    // ============
    // 退出接口
    //============
    public void logout() {
        // Does nothing when no account is loaded. The row is kept but marked logged out with empty
        // tokens, so isLogin will not restore it, while getAccountList still returns it.
        if (accountInfo != null) {
            accountInfo.isLogin = false;
            accountInfo.token = "";
            accountInfo.refreshToken = "";
            saveAccount(accountInfo, true);

            setAccountInfo(null);
            // 清除 通讯录数据
            AddressBookCache.getInstance().clearCache();
            // 清除 班级数据
            ClassInfoCache.getInstance().clearCache();

            // Cancels every pending request of the ended session.
            ApiClient.getInstance().cancelAll();
        }
    }

    public void clearAccount() { logout(); }

    public AccountInfoBean getAccountInfo() {
        return accountInfo;
    }

    /*package*/ void setAccountInfo(AccountInfoBean accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void saveAccountInfo() {
        // Writes the current account as is, with no merge; a null account is skipped.
        saveAccount(getAccountInfo(), true);
    }

    /*package*/ boolean saveAccount(AccountInfoBean account, boolean isNewData) {
        // Returns true only when a non-null account was written. With isNewData false, it first
        // reads the stored row for this accountName. Each stored user's classInfos, examConfigs
        // and reportConfig are copied onto the incoming user with the same userId, so
        // createOrUpdate does not drop them.
        if (account != null) {
            // 保存到数据库
            try {
                if (!isNewData) {
                    AccountInfoBean inData = GlobalDatabaseHelper.getInstance().getAccountInfoDao().queryForId(account.accountName);
                    if (inData != null) {
                        // 保留数据库中已保存的班级、考试、举报config信息
                        for (AccountUserData inUserData : inData.userInfoList) {
                            for (AccountUserData userData : account.userInfoList) {
                                if (inUserData.userInfo.getUserId() == userData.userInfo.getUserId()) {
                                    userData.classInfos = inUserData.classInfos;
                                    userData.examConfigs = inUserData.examConfigs;
                                    userData.reportConfig = inUserData.reportConfig;


                                    break;
                                }
                            }
                        }
                    }
                }

                Logger.debug(TAG, "save AccountInfoBean:" + account);
                GlobalDatabaseHelper.getInstance().getAccountInfoDao().createOrUpdate(account);

                return true;
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, "save AccountInfoBean error");
            }
        }
        return false;
    }

    /*package*/ void notifyLoginError(String errorMsg, int errorCode) {
        // Each pending listener hears the error once; unregisterAll then empties the list for the
        // next request.
        for (AccountListener listener : mObservers) {
            listener.onError(errorMsg, errorCode);
        }
        unregisterAll();
    }

    /*package*/ void notifyLoginSuccess(boolean isFirstLogin) {
        // Listeners are told and removed first. Default config is then refreshed, and the avatar
        // is preloaded only when its URL is non-empty.
        for (AccountListener listener : mObservers) {
            listener.onSuccess(isFirstLogin);
        }
        unregisterAll();

        // 更新默认配置项
        ConfigUpdateManager.getInstance().updateDefaultTypes();

        // 预加载当前用户的头像
        if(CollectionUtils.isNotEmpty(getAvatarURL())){
            ImageLoaderHelper.preloadImage(getAvatarURL());
        }
    }

    // ============
    // 切换用户接口
    //============

    public void switchUser(AccountListener listener, long userId) {
        // Same listener rules as login: it is removed after the first success or error
        // notification.
        registerObserver(listener);

        ApiClient.getInstance().sendSwitchUser(new SwitchUserCallback(this), userId);
    }

    /**
     * 获取所有保存的账号，按时间倒序（用于用户切换）
     */

    public List<AccountInfoBean> getAccountList() {
        // Newest time first, logged-out accounts included; null when the query throws.
        List<AccountInfoBean> results = null;
        try {
            results = GlobalDatabaseHelper.getInstance().getAccountInfoDao().queryBuilder().orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }


    public String getToken() {
        return accountInfo != null ? accountInfo.token : "";
    }

    public String getRefreshToken() {
        return accountInfo != null ? accountInfo.refreshToken : "";
    }

    public String getAccountName() {
        return accountInfo != null ? accountInfo.accountName : "";
    }

    public AccountUserData getCurrentUserInfo() {
        // currentUserIndex must point into userInfoList; setCurrentUser derives it from that list.
        return accountInfo != null ? accountInfo.userInfoList.get(accountInfo.currentUserIndex) : null;
    }

    public UserInfo getCurrentUser() {
        return getCurrentUserInfo() != null ? getCurrentUserInfo().userInfo : null;
    }

    public long getUserId() {
        return getCurrentUser() != null ? getCurrentUser().getUserId() : 0;
    }
    public long getCurrentUserId() { return getUserId(); }
    public long getUid() { return getUserId(); }

    public String getNickName() {
        return getCurrentUser() != null ? getCurrentUser().getNickName() : null;
    }

    public String getAvatarURL() {
        return getCurrentUser() == null ? "" : getCurrentUser().getAvatarURL();
    }

    public void setAvatarURL(String avatarURL) {
        // Ignores empty URLs; otherwise edits the current user in place and saves without merging.
        if (!TextUtils.isEmpty(avatarURL) && getCurrentUser() != null) {
            getCurrentUser().setAvatarURL(avatarURL);
            saveAccount(accountInfo, true);
        }
    }

    public Role getRole() {
        return getCurrentUser() != null ? getCurrentUser().getRole() : null;
    }
    public Role getCurrentRole() { return getRole(); }
    
    public String getRoleName() {
        // Only Student, Teacher and Parent have display names; any other role, or no user, gives
        // an empty string.
        Role role = getRole();
        String result = "";
        if (role == null) {
            return result;
        }
        switch (role) {
            case Student:
                result = "学生";
                break;
            case Teacher:
                result = "老师";
                break;
            case Parent:
                result = "家长";
                break;
        }
        return result;
    }

    public AccountUserData getUserInfoById(long userId) {
        if (accountInfo != null && CollectionUtils.isNotEmpty(accountInfo.userInfoList)) {
            for (AccountUserData userInfo : accountInfo.userInfoList) {
                if (userInfo.userInfo.userId == userId) {
                    return userInfo;
                }
            }
        }
        return null;
    }

    public List<AccountUserData> getUserInfoList() {
        // A new list, so adding or removing items leaves the account untouched; null rather than
        // empty.
        return accountInfo != null && CollectionUtils.isNotEmpty(accountInfo.userInfoList) ? new ArrayList<>(accountInfo.userInfoList) : null;
    }

    public void setCurrentUser(AccountUserData userInfo) {
        if (accountInfo != null && CollectionUtils.isNotEmpty(accountInfo.userInfoList)) {
            // userInfo should be an element of this list, such as one from getUserInfoById, since
            // the index comes from indexOf.
            accountInfo.currentUserIndex = accountInfo.userInfoList.indexOf(userInfo);
        }
    }

    /**
     * 判断当前用户角色的快捷API
     */
    public boolean isStudent() {
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        return (!CollectionUtils.isEmpty(user) &&
                user.role == Role.Student);
    }

    public boolean isParent() {
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        return (!CollectionUtils.isEmpty(user) &&
                user.role == Role.Parent);
    }

    public boolean isTeacher() {
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        return (!CollectionUtils.isEmpty(user) &&
                user.role == Role.Teacher);
    }

    public boolean isManager() {
        // SchoolManager and Staff both count; isLeader is the same check.
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        return (!CollectionUtils.isEmpty(user) &&
                (user.role == Role.SchoolManager
                        || user.role == Role.Staff));
    }
    public boolean isLeader() { return isManager(); }
    
    public String getUserAgent() {
        // For example, version code 120 and channel store1 give YXY_Android_120_store1.
        return "YXY_Android_" + DeviceInfo.appVersionCode + "_" + DeviceInfo.channelId;
    }

}
