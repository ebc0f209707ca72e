/*
 * Records the tapped row's notice id as the fragment's selectedNoticeId and shows the delete
 * confirmation. deleteNotice later sends that id.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class ListDeleteClickListener implements View.OnClickListener {
    final NoticeListFragment owner;

    ListDeleteClickListener(NoticeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectedNoticeId = (Long) v.getTag();
        // Request code 0 marks the confirm dialog's answer.
        DialogManager.getInstance().setRequestCode(0).showConfirmDialog(owner.activity.getDialogFragmentManager(), owner.activity.getString(R.string.notice_delete_confirm));
    }
}
