/*
 * Stand-in for umeng's update agent (com.umeng.update.c_2), which is not served. There is no
 * umeng update service here; the app asks this agent only after its own version check with the
 * campus server (CheckVersionUpdateRsp.needUpdate, in support.UpdateCheckAction) found a newer
 * build, so a check through b/c passes that answer on: "update available", with no download path
 * or log of its own. The agent never reports an update on its own, and it shows no UI: the
 * auto-popup and wifi-only settings (d, e) are only kept.
 */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;

    private c_2() {
    }

    /** Sets whether checks are made on wifi only. */
    public static void e(boolean value) {
        onlyWifi = value;
    }

    /** Sets whether the agent pops up its own dialog (this stand-in has none). */
    public static void d(boolean value) {
        autoPopup = value;
    }

    /** Sets the listener told about the next checks. */
    public static void a(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks, meaning to download quietly when an update exists. */
    public static void b(Context context) {
        check();
    }

    /** Checks for an update. */
    public static void c(Context context) {
        check();
    }

    /**
     * Fetches the update the response names: opens its path for download. A response without an
     * update or a path gives nothing to fetch.
     */
    public static void f(Context context, o response) {
        if (response == null || !response.hasUpdate || response.path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void check() {
        final UmengUpdateListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUpdateReturned(UpdateStatus.Yes, new o(true));
            }
        });
    }
}
