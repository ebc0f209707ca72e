/*
 * Receives push broadcasts and turns their payload into local notifications. onReceive hands the
 * title, content and customContent extras to handleCustomContent, which parses customContent as
 * JSON and picks the base64 SyncPush from its Msg field, or failing that from its Notice field.
 * dispatchPush decodes that SyncPush and asks PushNotification for a handler matching its data
 * type. Only a Notice payload can be flagged as a notice, and only when another app's activity is
 * on top.
 */
package com.qualatec.hexiaoyuan.module.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.common.base.Optional;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.net.request2.RequestEncoder;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.SyncPush;

import java.util.List;

import org.apache.thrift.TBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 推送内容处理
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String TAG = PushReceiver.class.getSimpleName();

    private static final String MSG_KEY = "Msg";
    private static final String NOTICE_KEY = "Notice";

    /**
     * 推送服务送来的消息：标题、内容和自定义内容
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The three extras are passed on unchecked; a missing extra arrives as null, and a null
        // customContent is rejected in handleCustomContent.
        handleCustomContent(context, intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("customContent"));
    }

    /**
     * customContent 中的 Msg 或 Notice 字段为 base64 编码的 SyncPush。
     * 取 Notice 时，按应用是否在后台决定是否作为通知。
     */
    private void handleCustomContent(Context context, String notificationTitle, String notificationContent, String customContent) {
        // An empty or null customContent only logs an error, so no notification is shown.
        if (CollectionUtils.isNotEmpty(customContent)) {
            try {
                // pushMsg stays empty when the JSON is unparseable or has neither key, and
                // dispatchPush then returns without doing anything.
                String pushMsg = "";
                boolean isNotice = false;
                JSONObject json = parseJsonObject(customContent);

                if (null != json) {
                    // Msg takes priority: when both keys are present, Notice is ignored and
                    // isNotice stays false.
                    if (!json.isNull(MSG_KEY)) {
                        pushMsg = json.getString(MSG_KEY);
                    } else if (!json.isNull(NOTICE_KEY)) {
                        pushMsg = json.getString(NOTICE_KEY);
                        // The notice flag depends on the foreground check at the moment of
                        // receipt, so the same payload can be shown differently depending on what
                        // app is on top.
                        isNotice = isAppInBackground(context);
                    }
                }

                dispatchPush(context, notificationTitle, notificationContent, pushMsg, isNotice);
            } catch (JSONException e) {
                // A JSONException from getString ends handling silently, with no notification.
                e.printStackTrace();
            }
        } else {
            Logger.error(TAG, "wrong info for push customContent");
        }
    }

    /**
     * Accepts either a JSON object or an array whose first element is an object, so "[{...},
     * {...}]" yields only the first object. Other values, an empty array or malformed text return
     * null.
     */
    private JSONObject parseJsonObject(String customContent) {
        try {
            Object json = new JSONTokener(customContent).nextValue();
            if (json instanceof JSONObject) {
                return (JSONObject) json;
            } else if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                if (jsonArray.length() > 0) {
                    return jsonArray.getJSONObject(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 派发消息推送
     *
     * @param notificationTitle   标题
     * @param notificationContent 内容
     * @param base64str           base64编码的SyncPush
     * @param isNotice            是否为通知
     */
    private void dispatchPush(Context context, String notificationTitle, String notificationContent, String base64str, boolean isNotice) {
        if (CollectionUtils.isNotEmpty(base64str)) {
            // The string is base64-decoded with default flags and then deserialized as a Thrift
            // SyncPush. A null result skips the notification entirely.
            @SuppressWarnings("unchecked") TBase syncPush = RequestEncoder.deserialize(Base64.decode(base64str, Base64.DEFAULT), SyncPush.class);
            if (null != syncPush) {
                MsgType dataType = ((SyncPush) syncPush).getDataType();
                Logger.debug(TAG, "push receiver:" + dataType);
                // Types with no matching PushNotification come back as an absent Optional and are
                // dropped after being logged.
                Optional<PushNotification> pushNotificationOptional = PushNotification.create(dataType);
                if (pushNotificationOptional.isPresent()) {
                    pushNotificationOptional.get().showNotification(context, notificationTitle, notificationContent, isNotice);
                }
            }
        }
    }

    /**
     * 当前应用程序是否在后台
     */
    private boolean isAppInBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top running task is inspected. The app counts as background only when that
            // task's top activity belongs to another package.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // An empty task list or any exception, including a failed system-service lookup, falls
            // through to false, so the push is then treated as foreground.
            e.printStackTrace();
        }
        return false;

    }
}
