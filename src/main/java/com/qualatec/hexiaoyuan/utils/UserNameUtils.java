/*
 * Display name: empty for a null user, else nickName with a non-empty tag appended.
 */
package com.qualatec.hexiaoyuan.utils;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.thrift.cloudcampus.UserInfo;

public class UserNameUtils {
    public static String getDisplayName(UserInfo user) {
        return user == null ? "" : (CollectionUtils.isNotEmpty(user.tag) ? user.nickName + user.tag : user.nickName);
    }
}
