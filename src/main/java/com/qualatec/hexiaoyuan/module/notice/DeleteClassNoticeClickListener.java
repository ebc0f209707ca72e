/*
 * Begins deleting a class notice: it stores the tapped view's notice id on ClassNoticeActivity and
 * shows a confirmation dialog, without sending any request here.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class DeleteClassNoticeClickListener implements View.OnClickListener {
    final ClassNoticeActivity activity;

    DeleteClassNoticeClickListener(ClassNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast to Long requires the tag to be a boxed long. deleteNoticeId is the field
        // DeleteNoticeCallback reads later.
        activity.deleteNoticeId = (Long) v.getTag();
        DialogManager.getInstance().setRequestCode(0)
                .showConfirmDialog(activity.getDialogFragmentManager(), activity.getString(R.string.notice_delete_confirm));
    }
}
