/*
 * On a long press of a notice text view, stores its trimmed text on the adapter's owning fragment
 * and opens the copy popup.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class CopyLongClickListener implements View.OnLongClickListener {
    final NoticeAdapter adapter;

    CopyLongClickListener(NoticeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.owner.selectedText = ((TextView) v).getText().toString().trim();
        // The popup lists the entries of the chat_dialog_copy array.
        DialogManager.getInstance()
                .setTargetFragment((Fragment) null)
                .showPopup(adapter.owner.activity.getDialogFragmentManager(), R.array.chat_dialog_copy);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
