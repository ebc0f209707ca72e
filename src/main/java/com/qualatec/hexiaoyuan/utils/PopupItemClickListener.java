/*
 * Item-click handler for PopupUtils.showListPopup: forwards the click to the caller's listener
 * with all its arguments, then dismisses the shared popupWindow.
 */
package com.qualatec.hexiaoyuan.utils;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final PopupUtils.PopupListListener listener;

    PopupItemClickListener(PopupUtils.PopupListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(parent, view, position, id);
        PopupUtils.popupWindow.dismiss();
    }
}
