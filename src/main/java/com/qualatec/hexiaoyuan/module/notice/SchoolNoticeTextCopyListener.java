/*
 * Long-press handler for school notice text: it stores the trimmed text on the page as
 * selectedText and opens the copy dialog on the page's activity.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class SchoolNoticeTextCopyListener implements View.OnLongClickListener {
    final SchoolNoticeAdapter adapter;

    SchoolNoticeTextCopyListener(SchoolNoticeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.page.selectedText = ((TextView) view).getText().toString().trim();
        DialogManager.getInstance().showItemsDialog(adapter.page.activity.getDialogHost(), R.array.chat_dialog_copy);
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
