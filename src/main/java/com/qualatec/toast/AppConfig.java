package com.qualatec.toast;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.qualatec.base.AppContext;

/**
 * Build facts of the running app: a debug build is one whose manifest marks it debuggable.
 */
public class AppConfig {

    public static boolean isDebug() {
        return isDebugMode(AppContext.getContext());
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isDebugMode(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
