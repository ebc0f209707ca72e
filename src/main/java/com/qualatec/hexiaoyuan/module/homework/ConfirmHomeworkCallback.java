/*
 * Completes a parent's homework confirmation. On success it marks the homework Finished, lowers
 * the activity's unchecked count by one, and turns the clicked view into a disabled finished
 * label. On error it hides the loading dialog and toasts the server message.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;
import android.widget.TextView;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.cloudcampus.Homework;
import com.qualatec.thrift.cloudcampus.HomeworkState;
import com.qualatec.thrift.cloudcampus.PostOAActionRsp;

class ConfirmHomeworkCallback implements ApiClient.ApiCallback<PostOAActionRsp> {
    final ConfirmHomeworkClickListener parent;
    final Homework homework;
    final View view;

    ConfirmHomeworkCallback(ConfirmHomeworkClickListener listener, Homework hw, View v) {
        this.parent = listener;
        this.homework = hw;
        this.view = v;
    }

    @Override
    public void onSuccess(PostOAActionRsp postOAActionRsp) {
        // Changing the shared Homework object means a later rebind of this row by
        // UnCheckedHomeworkAdapter takes its Finished branch and keeps the finished label.
        homework.setState(HomeworkState.Finished);
        parent.activity.uncheckCount--;
        view.setEnabled(false);
        TextView tvConfirm = (TextView) view;
        tvConfirm.setText(ResourceUtils.getString(R.string.homework_finished));

    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show((CharSequence) errorMsg);
    }
}
