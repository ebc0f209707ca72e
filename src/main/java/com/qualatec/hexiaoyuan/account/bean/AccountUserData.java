/*
 * Holds one user's profile plus a cached class list, performance report config and exam config,
 * each with a matching time field. It is Serializable so that a list of these fits in the account
 * table's serialized column.
 */
package com.qualatec.hexiaoyuan.account.bean;

import com.qualatec.thrift.cloudcampus.GetClassListRsp;
import com.qualatec.thrift.cloudcampus.GetExamConfigRsp;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportConfigRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.io.Serializable;

public class AccountUserData implements Serializable {
    private static final long serialVersionUID = 1L;
    public UserInfo userInfo;
    public GetClassListRsp classInfos;
    public long classInfosTime;
    public GetPerformanceReportConfigRsp reportConfig;
    public long reportConfigTime;
    public GetExamConfigRsp examConfigs;
    public long examConfigsTime;

    public static AccountUserData fromUserInfo(UserInfo userInfo) {

        // Only the profile is set; the caches start null and their times start at zero.
        AccountUserData bean = new AccountUserData();
        bean.userInfo = userInfo;
        return bean;
    }

    @Override
    public String toString() {
        return "[userInfo:" + userInfo + " classInfos:" + classInfos + " reportConfig:" + reportConfig + " examConfigs:" + examConfigs + "]";
    }
}
