/*
 * Logs the call and replies with ret true and an empty data string, whatever data arrives. The
 * callback is called unconditionally, so it must not be null.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatec.common.log.Logger;

class NavButtonsHandler implements BridgeHandler{
    final WebActivity activity;
    NavButtonsHandler(WebActivity activity1){
        activity = activity1;
    }
    @Override
    public void handler(String data, MessageCallback function) {
        Logger.info(WebActivity.TAG, "handler = " + "setNavigationButtonsHidden" + ", data from web = " + data);
        JSONObject object = new JSONObject();
        try {
            object.put("ret", true);
            object.put("data", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userInfo = object.toString();
        function.onResponse(userInfo);
    }
}
