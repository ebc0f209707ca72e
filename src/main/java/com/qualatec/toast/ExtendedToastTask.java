/*
 * Runnable that holds six toast arguments in final fields and builds the toast only when run is
 * called. It hands all six to ToastUtils.makeToast unchanged, including the caller's level and
 * extra. It then forces center gravity and long duration before showing the toast.
 */
package com.qualatec.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

final class ExtendedToastTask implements Runnable {

    final Context context;
    final int iconId;
    final int messageId;
    final String message;
    final int level;
    final String extra;

    ExtendedToastTask(Context context, int iconId, int messageId, String message, int level, String extra) {
        this.context = context;
        this.iconId = iconId;
        this.messageId = messageId;
        this.message = message;
        this.level = level;
        this.extra = extra;
    }

    @Override
    public void run() {
        Toast toast = ToastUtils.makeToast(context, iconId, messageId, message, level, extra);
        // Set after makeToast returns, so they replace whatever gravity and duration it chose.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
