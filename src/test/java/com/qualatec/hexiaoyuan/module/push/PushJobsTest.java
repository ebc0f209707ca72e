/*
 * Checks how server pushes and on-resume syncs reach the user. When the app is in the background,
 * a push becomes a system notification; when the main screen is in front, it becomes a dot on the
 * plugin tab. Each test raises an unread count in the server state, then triggers delivery with
 * PushService.deliver or a pause and resume. PushBean's per-type count is read before and after to
 * show it rose by one. The notification and activity managers come from Robolectric's application,
 * whose shadows expose what the app posted and which task is on top.
 */
package com.qualatec.hexiaoyuan.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.module.homework.HomeworkActivity;
import com.qualatec.hexiaoyuan.module.splash.SplashScreenActivity;
import com.qualatec.hexiaoyuan.view.indicator.TabPageIndicator;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.toast.PreferenceUtil;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import campus.PushService;

public class PushJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records every notification the app posts; the first two tests
     * read it to see whether a notification was shown.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void homeworkPushInBackgroundShowsNotificationThatOpensHomework() {
        loginAs("zhangwei", "123456");
        // The first-launch flag is cleared, so the splash screen launched from the notification is
        // not handled as a first launch.
        PreferenceUtil.put(app, SplashScreenActivity.KEY_FIRST_LAUNCH, false);
        // the user has gone to another app
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        // A launcher activity as the top of the only running task marks the app as not in front.
        home.topActivity = new ComponentName("com.android.launcher", "Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        // a teacher posts homework for the child's class: the server counts it and pushes
        int count = PushBean.getCount(MsgType.MsgType_Homework);
        server.getState().addUnread(3001, MsgType.MsgType_Homework, 1);
        // deliver is expected to report 1 for account 3001's single homework count.
        assertEquals(1, PushService.deliver(app, server.getState(), 3001));

        waitUntil("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("老师布置了新作业", shadowOf(notification).getContentText());
        assertEquals(count + 1, PushBean.getCount(MsgType.MsgType_Homework));

        // The notification's saved intent is launched through the splash screen, which must go on
        // to HomeworkActivity.
        Activity splash = launch(SplashScreenActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        final Intent[] opened = new Intent[1];
        // The one-element array lets the lambda keep the intent it found for the assertion after
        // the wait.
        waitUntil("the screen the splash opens", () -> (opened[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(HomeworkActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void noticePushInFrontShowsNoNotificationButThePluginTabDot() {
        Activity main = loginAs("lifang", "123456");
        View dot = pluginTabDot(main);
        // The dot must be hidden first, so that seeing it later shows the push caused it.
        waitUntil("the plugin tab without dot", () -> dot.getVisibility() != View.VISIBLE);
        int count = PushBean.getCount(MsgType.MsgType_Notice);
        server.getState().addUnread(2001, MsgType.MsgType_Notice, 1);
        PushService.deliver(app, server.getState(), 2001);
        waitUntil("the plugin tab's dot", () -> dot.getVisibility() == View.VISIBLE);
        assertEquals(count + 1, PushBean.getCount(MsgType.MsgType_Notice));
        // With the main screen in front, no system notification is posted for this push.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void syncPushOnResumeShowsThePluginTabDot() {
        Activity main = loginAs("lifang", "123456");
        View dot = pluginTabDot(main);
        waitUntil("the plugin tab without dot", () -> dot.getVisibility() != View.VISIBLE);
        // a new class notice while the app was away; no push reached the device
        server.getState().addUnread(2001, MsgType.MsgType_Notice, 1);
        // Pausing and resuming the main screen is the only trigger here; the resume fetches the
        // counts that bring the dot back.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        waitUntil("the plugin tab's dot", () -> dot.getVisibility() == View.VISIBLE);
    }

    private static View pluginTabDot(Activity main) {
        // The plugin tab is at index 1 of the tab bar, and its dot is the tab's second child.
        return ((ViewGroup) tabs(main.getWindow().getDecorView()).getChildAt(1)).getChildAt(1);
    }

    /** The main screen's tab bar. */
    private static TabPageIndicator tabs(View view) {
        // Depth-first search returning the first TabPageIndicator under view, or null. A view that
        // is not a ViewGroup ends the loop at once.
        if (view instanceof TabPageIndicator) {
            return (TabPageIndicator) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabPageIndicator found = tabs(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
