/*
 * Replies to getUserToken with ret true and a data object holding the account's token, user id and
 * account name, app id and key strings, and two DeviceInfo fields. When showsOpenedSite is false,
 * it replies with ret false instead.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.DeviceInfo;
import com.qualatec.hexiaoyuan.account.AccountManager;

class UserTokenHandler implements BridgeHandler {

    final WebActivity activity;
    UserTokenHandler(WebActivity activity1) {
        activity = activity1;
    }

    @Override
    public void handler(String data, MessageCallback function) {
        Logger.info(WebActivity.TAG, "handler = " + "getUserToken" + ", data from web = " + data);
        // This check runs before anything is read from AccountManager, so a refused call sends no
        // credentials.
        if (!activity.showsOpenedSite()) {
            function.onResponse("{\"ret\":false}");
            return;
        }
        JSONObject object = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            object.put("ret", true);

            // Any null value here is dropped from userObject by put, so that key is missing from
            // the reply.
            userObject.put("token", AccountManager.getInstance().getToken());
            userObject.put("userId", AccountManager.getInstance().getUserId());
            userObject.put("appId", "YOUR_APP_ID");
            userObject.put("appKey", "YOUR_APP_KEY");
            userObject.put("accountName", AccountManager.getInstance().getAccountName());
            userObject.put("versionCode", DeviceInfo.appVersionCode);
            // The buildNum key is filled from DeviceInfo.platform.
            userObject.put("buildNum", DeviceInfo.platform);

            object.put("data", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userInfo = object.toString();
        function.onResponse(userInfo);
    }
}
