/*
 * On a tap, stores the notice id from the view's tag on the school notice page and opens the
 * delete confirmation dialog with request code 0.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class DeleteSchoolNoticeClickListener implements View.OnClickListener {
    final SchoolNoticePage owner;

    DeleteSchoolNoticeClickListener(SchoolNoticePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be a Long. The id stays on the page so the confirm step can read it,
        // and a later tap replaces it.
        owner.selectedNoticeId = (Long) v.getTag();
        DialogManager.getInstance()
                .setRequestCode(0)
                .showConfirmDialog(owner.activity.getDialogHost(),
                        owner.activity.getString(R.string.notice_delete_confirm));
    }
}
