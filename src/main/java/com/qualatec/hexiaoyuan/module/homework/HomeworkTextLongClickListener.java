/*
 * Long-press handler for homework text in HomeworkListAdapter: saves the view's trimmed text to
 * the activity's copyContent field, then opens the copy dialog on the current screen.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class HomeworkTextLongClickListener implements View.OnLongClickListener {
    final HomeworkListAdapter adapter;

    HomeworkTextLongClickListener(HomeworkListAdapter homeworkListAdapter) {
        this.adapter = homeworkListAdapter;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.activity.copyContent = ((TextView) view).getText().toString().trim();
        DialogManager.getInstance().showCopyDialog(adapter.activity.getCurrent(), R.array.chat_dialog_copy);
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }
}
