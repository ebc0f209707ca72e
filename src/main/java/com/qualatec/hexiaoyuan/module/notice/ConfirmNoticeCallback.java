/*
 * Handles the server reply to confirming a notice from SchoolNoticePage. On success it lowers and
 * saves the page's unchecked count, marks the notice finished and turns the tapped button into a
 * disabled "confirmed" label. On error it dismisses the loading dialog and shows the message.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;
import android.widget.TextView;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.cloudcampus.ConfirmSchoolNoticeRsp;

class ConfirmNoticeCallback implements ApiClient.ApiCallback<ConfirmSchoolNoticeRsp> {
    final ConfirmNoticeClickListener owner;
    final long noticeId;
    final View view;

    ConfirmNoticeCallback(ConfirmNoticeClickListener clickListener, long noticeId, View view) {
        this.owner = clickListener;
        this.noticeId = noticeId;
        this.view = view;
    }

    @Override
    public void onSuccess(ConfirmSchoolNoticeRsp t) {
        // A pre-decrement, so the new value (3 becomes 2) is the one both shown and saved.
        owner.owner.updateUncheckCount(--owner.owner.uncheckCount);
        owner.owner.saveUncheckCount();
        owner.owner.markFinished(noticeId);
        view.setEnabled(false);
        ((TextView) view).setText(ResourceUtils.getString(R.string.confirmed));
    }

    @Override
    public void onError(String errorMsg, int errCode) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show(errorMsg);
    }
}
