/*
 * Handles the server reply to a confirm-read request that ConfirmReadClickListener sent for one
 * notice on ClassNoticeActivity. On success it lowers and saves the activity's unchecked count,
 * marks the notice finished, and turns the tapped button into a disabled "confirmed" label. On
 * error it closes the loading dialog and shows the message.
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

class ConfirmReadCallback implements ApiClient.ApiCallback<PostOAActionRsp> {
    final ConfirmReadClickListener clickListener;
    final long noticeId;
    final View view;

    ConfirmReadCallback(ConfirmReadClickListener clickListener, long noticeId, View view) {
        this.clickListener = clickListener;
        this.noticeId = noticeId;
        this.view = view;
    }

    @Override
    public void onSuccess(PostOAActionRsp response) {
        // The pre-decrement changes the activity's field and passes the new value. For example, a
        // count of 3 becomes 2, and 2 is shown and then saved.
        clickListener.activity.updateUncheckCount(--clickListener.activity.uncheckCount);
        clickListener.activity.saveUncheckCount();
        clickListener.activity.markNoticeFinished(noticeId);
        // Disabling the tapped view stops a second confirm of the same notice. The next line's
        // cast requires that view to be a TextView.
        view.setEnabled(false);
        ((TextView) view).setText(ResourceUtils.getString(R.string.confirmed));
    }

    @Override
    public void onError(String error, int statusCode) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show((CharSequence) error);
    }
}
