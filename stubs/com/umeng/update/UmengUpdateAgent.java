/*
 * Stand-in for umeng's update agent (com.umeng.update.UmengUpdateAgent), which is not served, and
 * for its update service, which can't be had here. The service is the campus server stand-in at the
 * app's own server setting (NetConfig.getHost()): GET /update gives the newest release
 * (versionCode, version, updateLog and the path that serves its package). A check through
 * silentUpdate/update compares it with the installed build and tells the listener Yes with the
 * release when it is newer, No when not, and Timeout when the service can't be reached. It shows no
 * UI: the auto-popup and wifi-only settings (setUpdateAutoPopup, setUpdateOnlyWifi) are only kept.
 */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qualatec.hexiaoyuan.net.NetConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;

    private UmengUpdateAgent() {
    }

    /** Sets whether checks are made on wifi only. */
    public static void setUpdateOnlyWifi(boolean value) {
        onlyWifi = value;
    }

    /** Sets whether the agent pops up its own dialog (this stand-in has none). */
    public static void setUpdateAutoPopup(boolean value) {
        autoPopup = value;
    }

    /** Sets the listener told about the next checks. */
    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks, meaning to download quietly when an update exists. */
    public static void silentUpdate(Context context) {
        check(context);
    }

    /** Checks for an update. */
    public static void update(Context context) {
        check(context);
    }

    /**
     * Fetches the update the response names: opens its path for download. A response without an
     * update or a path gives nothing to fetch.
     */
    public static void startDownload(Context context, UpdateResponse response) {
        if (response == null || !response.hasUpdate || response.path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void check(final Context context) {
        final UmengUpdateListener target = listener;
        if (target == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse answer = null;
                try {
                    JSONObject release = new JSONObject(fetch(NetConfig.getHost() + "/update"));
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    answer = new UpdateResponse(release.getInt("versionCode") > installed);
                    if (answer.hasUpdate) {
                        answer.version = release.optString("version", null);
                        answer.updateLog = release.optString("updateLog", null);
                        answer.path = release.optString("path", null);
                    }
                    status = answer.hasUpdate ? UpdateStatus.Yes : UpdateStatus.No;
                } catch (Exception e) {
                    status = UpdateStatus.Timeout;
                }
                final int result = status;
                final UpdateResponse info = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onUpdateReturned(result, info);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
