/*
 * Runnable that stores its arguments in final fields and builds the toast only when run is called,
 * on whichever thread runs it. It passes level 0 and a null extra to ToastUtils.makeToast, then
 * centers the toast and shows it with long duration.
 */
package com.qualatec.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

final class CenterToastTask implements Runnable {

    final Context context;
    final int styleId;
    final int messageId;
    final String message;

    CenterToastTask(Context context, int styleId, int messageId, String message) {
        this.context = context;
        this.styleId = styleId;
        this.messageId = messageId;
        this.message = message;
    }

    @Override
    public void run() {
        Toast toast = ToastUtils.makeToast(context, styleId, messageId, message, 0, null);
        // Applied after makeToast returns, so these settings override whatever position and
        // duration it chose.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
