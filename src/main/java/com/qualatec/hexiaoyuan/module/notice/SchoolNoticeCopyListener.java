/*
 * Handles a long press on school notice text in the unchecked list. It stores the trimmed text as
 * the activity's copiedText, shows the copy popup on its dialog host and returns true to consume
 * the press.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class SchoolNoticeCopyListener implements View.OnLongClickListener {
    final SchoolNoticeUnCheckedAdapter adapter;

    SchoolNoticeCopyListener(SchoolNoticeUnCheckedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.activity.copiedText = ((TextView) v).getText().toString().trim();
        DialogManager.getInstance().showPopup(adapter.activity.getDialogHost(), R.array.chat_dialog_copy);
        return true;
    }
}
