/*
 * Handles the reply to marking one homework finished from a list item. On success it lowers the
 * activity's unchecked count, saves it, marks the homework finished and turns the clicked view
 * into a disabled label with the finished text. On failure it dismisses the loading dialog and
 * shows the error as a toast.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;
import android.widget.TextView;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.cloudcampus.PostOAActionRsp;

class HomeworkFinishCallback implements ApiClient.ApiCallback<PostOAActionRsp> {

    final ConfirmHomeworkIdClickListener owner;
    final long homeworkId;
    final View itemView;

    HomeworkFinishCallback(ConfirmHomeworkIdClickListener confirmHomeworkIdClickListener, long l, View view) {
        owner = confirmHomeworkIdClickListener;
        homeworkId = l;
        itemView = view;

    }

    @Override
    public void onSuccess(PostOAActionRsp postOAActionRsp) {
        // The pre-decrement writes the lowered value back to the field before it is shown, so
        // saveHomeworkCount on the next line stores the new count; 5 becomes 4 in both places.
        owner.activity.updateUncheckCount(--owner.activity.homeworkCount);
        owner.activity.saveHomeworkCount();
        owner.activity.markHomeworkFinished(homeworkId);
        itemView.setEnabled(false);
        ((TextView) itemView).setText(ResourceUtils.getString(R.string.homework_finished));
    }

    @Override
    public void onError(String s, int i) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show((CharSequence) s);
    }
}
