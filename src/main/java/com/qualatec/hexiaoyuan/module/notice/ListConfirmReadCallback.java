/*
 * Handles the reply to a confirm-read request for NoticeListFragment. On success the fragment's
 * unchecked count drops by one and is saved, and the notice is marked Finished in the list and in
 * its data source. The tapped label is then disabled and shows the confirmed text. On error only
 * the loading dialog closes and the message appears.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.thrift.cloudcampus.PostOAActionRsp;

class ListConfirmReadCallback implements ApiClient.ApiCallback<PostOAActionRsp> {
    final ListConfirmReadClickListener clickListener;
    final long noticeId;
    final View view;

    ListConfirmReadCallback(ListConfirmReadClickListener clickListener, long noticeId, View view) {
        this.clickListener = clickListener;
        this.noticeId = noticeId;
        this.view = view;
    }

    @Override
    public void onSuccess(PostOAActionRsp response) {
        // The pre-decrement updates the field first; for example, 5 becomes 4, and
        // updateUncheckCount and saveUncheckCount both see 4.
        clickListener.owner.updateUncheckCount(--clickListener.owner.uncheckCount);
        clickListener.owner.saveUncheckCount();
        clickListener.owner.markNoticeFinished(noticeId);
        // Disabled so the same notice cannot be confirmed twice from this row.
        view.setEnabled(false);
        ((TextView) view).setText(ResourceUtils.getString(R.string.confirmed));
    }

    @Override
    public void onError(String error, int statusCode) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show((CharSequence) error);
    }
}
