/*
 * Replies to getUserInfo with ret true and AccountManager's current user as data. When the
 * activity's showsOpenedSite check fails, it replies with ret false instead.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.AccountManager;

class UserInfoHandler implements BridgeHandler {
    final WebActivity activity;

    UserInfoHandler(WebActivity activity1) {
        activity = activity1;
    }

    @Override
    public void handler(String data, MessageCallback function) {
        Logger.info(WebActivity.TAG, "handler = " + "getUserInfo" + ", data from web = " + data);
        // The early return happens before AccountManager is read, so a refused call sends no user
        // data, yet the callback still gets exactly one reply.
        if (!activity.showsOpenedSite()) {
            function.onResponse("{\"ret\":false}");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ret", true);
            // The value from getCurrentUser is put as it is; a null removes the data key.
            object.put("data", AccountManager.getInstance().getCurrentUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userInfo = object.toString();
        function.onResponse(userInfo);
    }
}
