/*
 * Copies text as an unlabelled plain-text clip onto the system clipboard through the application
 * context; nothing happens when the clipboard service is unavailable.
 */
package com.qualatec.toast;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.qualatec.base.AppContext;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {

    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
