/*
 * Static UI helpers: posting work to the main handler from MainApplication, showing non-cancelable
 * dialogs whose positive button logs out, and reading display metrics or converting between dp and
 * px. Logout posts a ToggleHolder event, clears the account through AccountManager and starts
 * LoginActivity, in that order.
 */
package com.qualatec.hexiaoyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;

import de.greenrobot.event.EventBus;

import com.qualatec.base.AppContext;
import com.qualatec.common.dialog.AlertDialogBuilder;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.model.ToggleHolder;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;

/**
 * 应用帮助类
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    public static Handler getHandler() {
        return MainApplication.getMainHandler();
    }

    /**
     * Returns Handler.postDelayed's result, which is false when the runnable could not be queued.
     */
    public static boolean postDelayedOnMain(Runnable runnable, long delayMillis) {
        return getHandler().postDelayed(runnable, delayMillis);
    }

    public static boolean postOnMain(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public static void showAccountExpireDialog() {
        // With no current BaseActivity nothing is shown, so no logout can follow; this dialog uses
        // request code 3 and the chat conflict dialog uses 4.
        final BaseActivity activity = BaseActivity.getCurrent();
        if (activity != null) {
            // Back presses and outside taps cannot cancel it, and the listener is attached to what
            // show() returns, after the dialog is up.
            AlertDialogBuilder.create(AppContext.getContext(), activity.getSupportFragmentManager())
                    .setMessage((CharSequence) ResourceUtils.getString(R.string.error_account_expire))
                    .setPositiveButton(R.string.sure)
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .setRequestCode(3)
                    .show()
                    .setDialogListener(new AccountExpireCallback(activity));
        }
    }

    public static void showChatConflictDialog(final FragmentActivity fragment) {
        Logger.debug(TAG, "showChatConflictDialog");
        // A null activity leaves only the debug log.
        if (fragment != null) {
            AlertDialogBuilder.create(AppContext.getContext(), fragment.getSupportFragmentManager())
                    .setMessage((CharSequence) ResourceUtils.getString(R.string.error_chat_account_expire))
                    .setPositiveButton(R.string.error_chat_account_expire_btn)
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .setRequestCode(4)
                    .show()
                    .setDialogListener(new ChatConflictCallback(fragment));
        }
    }

    static void logout(Activity activity) {
        EventBus.getDefault().post(new ToggleHolder(true));
        AccountManager.getInstance().logout();
        // The calling activity is not finished and no intent flags are set.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display on each call; each of the
     * three getters below repeats this.
     */
    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static float getScaledDensity(Activity activity) {
        return getDisplayMetrics(activity).scaledDensity;
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     * @return dp值
     */
    public static int pxToDp(Context context, int pxValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer: at
        // density 2.0, 25 px gives 12.5+0.5 = 13 dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     *
     * @return px值
     */
    public static int dpToPx(Context context, float dpValue) {
        // Same rounding in reverse: 10.3 dp at density 1.5 gives 15.45+0.5 = 15.95, cast to 15 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
