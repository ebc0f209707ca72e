package com.qualatec.toast;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.base.AppContext;

/**
 * Short toasts from anywhere: a call off the main thread is posted to it. The layout forms show a
 * layout of the app's with the text (and a title) put into the given views, at the screen centre.
 */
public class ToastUtils {

    public static void show(CharSequence text) {
        showOnMain(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppContext.getContext().getText(resId));
    }

    /**
     * Formats the text first, e.g. ("最多选择%d张", 0, 3).
     */
    public static void show(String format, int duration, Object... args) {
        showOnMain(String.format(format, args), duration);
    }

    /**
     * Shows layoutId with text put into its TextView textId.
     */
    public static void show(Context context, int layoutId, int textId, String text) {
        AppContext.getMainHandler().post(new CenterToastTask(context, layoutId, textId, text));
    }

    /**
     * Shows layoutId with text in its TextView textId and title in its TextView titleId.
     */
    public static void showWithTitle(Context context, int layoutId, int textId, String text, int titleId, String title) {
        AppContext.getMainHandler().post(new ExtendedToastTask(context, layoutId, textId, text, titleId, title));
    }

    public static void showCustomView(Context context, int layoutId, int textId, String text) {
        show(context, layoutId, textId, text);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String format, int duration, Object... args) {
        show(format, duration, args);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showWarning(int resId) {
        show(resId);
    }

    /** Only debug builds show it. */
    public static void showDebug(String text) {
        if (AppConfig.isDebug()) {
            show(text);
        }
    }

    /**
     * A toast of layoutId with text in the TextView textId and, when titleId is not 0, title in
     * the TextView titleId.
     */
    static Toast makeToast(Context context, int layoutId, int textId, String text, int titleId, String title) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(textId)).setText(text);
        if (titleId != 0) {
            ((TextView) view.findViewById(titleId)).setText(title);
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        return toast;
    }

    private static void showOnMain(final CharSequence text, final int duration) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            AppContext.getMainHandler().post(task);
        }
    }
}
