/*
 * Long-press handler for homework text in UnCheckedHomeworkAdapter: stores the view's trimmed text
 * in the activity's copiedText field and opens the copy dialog on the current screen.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class UnCheckedTextLongClickListener implements View.OnLongClickListener {
    final UnCheckedHomeworkAdapter adapter;

    UnCheckedTextLongClickListener(UnCheckedHomeworkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.activity.copiedText = ((TextView)view).getText().toString().trim();
        DialogManager.getInstance().showCopyDialog(adapter.activity.getCurrent(), R.array.chat_dialog_copy);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
