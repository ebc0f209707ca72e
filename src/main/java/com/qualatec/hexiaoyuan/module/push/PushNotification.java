/*
 * Handles one push for a single message type: it stores the new unread count in PushBean, posts a
 * ResponseHolder on the default EventBus so screens can refresh, and for notices shows a system
 * notification. Tapping the notification opens the splash screen with the type's value under
 * KEY_PUSH_TYPE. Each type has its own notification id and PendingIntent request code, so a newer
 * push of a type replaces the older one.
 */
package com.qualatec.hexiaoyuan.module.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.AppConstants;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.module.splash.SplashScreenActivity;
import com.qualatec.thrift.cloudcampus.MsgType;

import de.greenrobot.event.EventBus;

/**
 * 一种消息类型的推送：记录新消息数（PushBean），通知界面刷新（ResponseHolder），
 * 作为通知时在通知栏显示，点击打开启动页并带上 pushType。
 */
public class PushNotification {

    private static final String TAG = PushNotification.class.getSimpleName();
    /**
     * Notification channel id, created on API 26 and above.
     */
    private static final String CHANNEL_ID = "push";

    /**
     * Never null, because create refuses a null type.
     */
    private final MsgType msgType;

    private PushNotification(MsgType msgType) {
        this.msgType = msgType;
    }

    /**
     * 没有类型时为 absent
     */
    public static Optional<PushNotification> create(MsgType msgType) {
        // A null type gives absent, so callers never hold a PushNotification without a type.
        if (msgType == null) {
            return Optional.absent();
        }
        return Optional.of(new PushNotification(msgType));
    }

    /**
     * 新消息数在已记录的基础上加一
     */
    public void showNotification(Context context, String title, String content, boolean isNotice) {
        // Example: with 2 stored, the new count is 3. This is saved and shown as the notification
        // number.
        showNotificationWithCount(context, title, content, isNotice, PushBean.getCount(msgType) + 1);
    }

    public void showNotificationWithCount(Context context, String title, String content, boolean isNotice, int count) {
        Logger.debug(TAG, "push " + msgType + " count:" + count + " notice:" + isNotice);
        // Saved before the event is posted, so anything reacting to the event reads the new count
        // from PushBean.
        PushBean.saveCount(msgType, count);
        EventBus.getDefault().post(new ResponseHolder(msgType));
        // With isNotice false the push is only counted and announced on the bus, with no
        // notification.
        if (isNotice) {
            notify(context, title, content, count);
        }
    }

    private void notify(Context context, String title, String content, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra(AppConstants.KEY_PUSH_TYPE, msgType.getValue());
        // NEW_TASK is needed because context may not be an Activity. CLEAR_TOP brings back an
        // existing splash screen instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // FLAG_IMMUTABLE exists only from API 23 and is added alongside FLAG_UPDATE_CURRENT.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The type value is used as the request code, so each type keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msgType.getValue(), intent, flags);

        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // An app without an icon falls back to the system's default app icon.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above a notification needs a channel. The channel is named after the
            // app, and this call runs on every notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An empty title is replaced by the app name.
        builder.setSmallIcon(icon)
                .setContentTitle(TextUtils.isEmpty(title) ? appName : title)
                .setContentText(content)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // 每种类型一条通知，新的覆盖旧的
        manager.notify(msgType.getValue(), builder.build());
    }
}
