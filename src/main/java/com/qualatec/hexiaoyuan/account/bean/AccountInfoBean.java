/*
 * Keeps one signed-in account as an ORMLite row keyed by account name, built from a server login
 * response. fromLoginRsp copies the tokens, stamps the current time, wraps each non-null user in
 * an AccountUserData and remembers which of them is the logged-in user. The user list is stored as
 * one serialized column, and hasCurrentUser reads that list and the index together.
 */
package com.qualatec.hexiaoyuan.account.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.util.ArrayList;

@DatabaseTable(tableName = "AccountInfoBean")
public class AccountInfoBean implements Cloneable {
    @DatabaseField(columnName = "accountName", id = true)
    public String accountName;
    @DatabaseField(columnName = "isLogin")
    public boolean isLogin;
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "token")
    public String token;
    @DatabaseField(columnName = "refreshToken")
    public String refreshToken;
    @DatabaseField(columnName = "index")
    public int currentUserIndex = -1;
    @DatabaseField(columnName = "userInfoList", dataType = DataType.SERIALIZABLE)
    public ArrayList<AccountUserData> userInfoList;

    @Override
    public String toString() {
        return "[accountName:" + accountName + " isLogin:" + isLogin + " loginTime:" + time + " token:" + token
                + " refreshToken:" + refreshToken + " currentUserIndex:" + currentUserIndex + " userInfoList:"
                + userInfoList + "]";
    }

    public static AccountInfoBean fromLoginRsp(LoginRsp loginRsp) {

        if (loginRsp != null) {
            AccountInfoBean bean = new AccountInfoBean();
            bean.isLogin = true;
            bean.time = System.currentTimeMillis();
            bean.token = loginRsp.token;
            bean.refreshToken = loginRsp.refresh_token;
            if (CollectionUtils.isNotEmpty(loginRsp.userInfoList)) {
                bean.userInfoList = new ArrayList<AccountUserData>(loginRsp.userInfoList.size());
                for (UserInfo userInfo : loginRsp.userInfoList) {
                    if (userInfo != null) {
                        AccountUserData userData = AccountUserData.fromUserInfo(userInfo);
                        bean.userInfoList.add(userData);
                        // If several users carry the login id, the last one wins; if none does,
                        // accountName stays null.
                        if (userInfo.getUserId() == loginRsp.getLoginUserId()) {
                            // userData was just appended and AccountUserData keeps Object identity
                            // equality, so this is the last position, for example 2 after the
                            // third add.
                            bean.currentUserIndex = bean.userInfoList.indexOf(userData);
                            bean.accountName = userInfo.getAccountName();
                        }
                    }
                }
            }
            return bean;
        }
        return null;
    }
    public boolean hasCurrentUser() {
        return CollectionUtils.isNotEmpty(userInfoList) && currentUserIndex > -1;
    }
}
