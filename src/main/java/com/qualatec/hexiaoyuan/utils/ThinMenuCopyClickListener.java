/*
 * Copy-item click handler for PopupUtils.showThinMenuPopup: calls onCopy on the listener first,
 * then dismisses the shared popupWindow.
 */
package com.qualatec.hexiaoyuan.utils;

import android.view.View;

final class ThinMenuCopyClickListener implements View.OnClickListener {
    final PopupUtils.MenuActionListener listener;

    ThinMenuCopyClickListener(PopupUtils.MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onCopy();
        PopupUtils.popupWindow.dismiss();
    }
}
