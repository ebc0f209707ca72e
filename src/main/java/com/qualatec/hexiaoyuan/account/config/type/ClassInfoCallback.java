/*
 * Handles the class list response: success stores it in ClassInfoCache before calling
 * onTypeUpdated, and failure logs the message and reports onRequestFailed. Unlike the address book
 * path, it calls the listener directly without posting to the main handler, and the error code
 * goes unused.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetClassListRsp;

class ClassInfoCallback implements ApiClient.ApiCallback<GetClassListRsp> {

    final ClassInfoConfigType configType;
    final ConfigUpdateRequest listener;

    ClassInfoCallback(ClassInfoConfigType configType, ConfigUpdateRequest listener) {
        this.configType = configType;
        this.listener = listener;
    }

    @Override
    public void onSuccess(GetClassListRsp response) {
        Logger.info("configUpdate", "get classInfo success");
        ClassInfoCache.getInstance().setClassInfo(response);
        listener.onTypeUpdated(configType);
    }

    @Override
    public void onError(String msg, int code) {
        Logger.error("configUpdate", "get classInfo failed " + msg);
        listener.onRequestFailed();
    }
}
