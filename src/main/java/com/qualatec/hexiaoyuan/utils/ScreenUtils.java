/*
 * Static display helpers that read metrics through the application instance captured when the
 * class loads, so that instance must exist before first use. Conversions use the current density,
 * and the size queries read the default display's metrics on each call.
 */
package com.qualatec.hexiaoyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.qualatec.hexiaoyuan.MainApplication;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static Context appContext = MainApplication.getInstance();
    private static WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // The cast truncates; for example, 1.5 dp at density 1.5 is 2.25 px and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static float pxToDp(float px) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // For example, 300 px at density 2.0 gives 150 dp.
        return px / metrics.density;
    }

    public static int getScreenWidth() {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenDensityDpi() {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return metrics.densityDpi;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Returns -1 when the reflective lookup fails. The activity argument is not read.
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = appContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getColumnWidth(int column) {
        // Divides the screen width minus 24 dp into equal columns using integer division. For
        // example, 1080 px at density 3 leaves 1008 px, so three columns get 336 each; a column
        // count of 0 throws ArithmeticException.
        return (getScreenWidth() - dpToPx(24)) / column;
    }

}
