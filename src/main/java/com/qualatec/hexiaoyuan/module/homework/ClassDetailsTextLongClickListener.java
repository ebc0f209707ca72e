/*
 * On a long press of a homework text view, stores its trimmed text in the activity's copyContent
 * field and opens the copy dialog with the chat copy options.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class ClassDetailsTextLongClickListener implements View.OnLongClickListener {
    final SingleClassHomeworkDetailsActivity.HomeworkAdapter holder;

    ClassDetailsTextLongClickListener(SingleClassHomeworkDetailsActivity.HomeworkAdapter adapter) {
        this.holder = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        holder.activity.copyContent = ((TextView) view).getText().toString().trim();
        DialogManager.getInstance().showCopyDialog(holder.activity.getCurrent(), R.array.chat_dialog_copy);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
