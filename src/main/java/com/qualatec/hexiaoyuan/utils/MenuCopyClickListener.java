/*
 * Copy-item click handler for PopupUtils.showMenuPopup: calls onCopy on the listener first, then
 * dismisses the shared popupWindow.
 */
package com.qualatec.hexiaoyuan.utils;

import android.view.View;

final class MenuCopyClickListener implements View.OnClickListener {
    final PopupUtils.MenuActionListener listener;

    MenuCopyClickListener(PopupUtils.MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onCopy();
        PopupUtils.popupWindow.dismiss();
    }
}
