/*
 * Runnable that starts the tip screen through an implicit action intent and puts the title and
 * content under fixed extra keys.
 */
package com.qualatec.hexiaoyuan.utils;

import android.content.Intent;

import com.qualatec.base.AppContext;

class TipDialogTask implements Runnable {
    final DialogManager owner;
    final String title;
    final String content;

    TipDialogTask(DialogManager owner,String title,String content){
        this.owner = owner;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        Intent intent = new Intent("ui.common.tipactivity.ACTION");
        intent.putExtra("dialog_title", title);
        intent.putExtra("dialog_content", content);
        // Starting an activity from a context that isn't an activity requires the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
