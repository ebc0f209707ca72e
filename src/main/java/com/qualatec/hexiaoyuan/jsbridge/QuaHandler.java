/*
 * Replies to the getQUA call with ret true and a data object whose QUA field is AccountManager's
 * user agent. The incoming data is only logged.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.AccountManager;

class QuaHandler implements BridgeHandler {

    final WebActivity activity;
    QuaHandler(WebActivity activity1) {
        activity = activity1;
    }

    @Override
    public void handler(String data, MessageCallback function) {
        Logger.info(WebActivity.TAG, "handler = " + "getQUA" + ", data from web = " + data);
        JSONObject object = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            object.put("ret", true);

            // If getUserAgent returns null, put removes the key, so data becomes an empty object.
            userObject.put("QUA", AccountManager.getInstance().getUserAgent());
            object.put("data", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userInfo = object.toString();
        function.onResponse(userInfo);
    }
}
