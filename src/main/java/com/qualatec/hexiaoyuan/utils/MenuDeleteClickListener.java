/*
 * Delete-item click handler for PopupUtils.showMenuPopup: calls onDelete on the listener first,
 * then dismisses the shared popupWindow.
 */
package com.qualatec.hexiaoyuan.utils;

import android.view.View;

final class MenuDeleteClickListener implements View.OnClickListener {
    final PopupUtils.MenuActionListener listener;

    MenuDeleteClickListener(PopupUtils.MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onDelete();
        PopupUtils.popupWindow.dismiss();
    }
}
