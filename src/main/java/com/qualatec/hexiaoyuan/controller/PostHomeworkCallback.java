package com.qualatec.hexiaoyuan.controller;

import android.os.Message;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.PublishHomeworkRsp;

import de.greenrobot.event.EventBus;

/**
 * Same message protocol as the notice callbacks: 10 on success, -1 with the tip in obj on failure.
 * The response goes on the event bus, where the homework list refreshes on it.
 */
class PostHomeworkCallback implements ApiClient.ApiCallback<PublishHomeworkRsp> {
  final PublishPresenter host;

  PostHomeworkCallback(PublishPresenter host) {
    this.host = host;
  }

  @Override
  public void onSuccess(PublishHomeworkRsp result) {
    EventBus.getDefault().post(result);
    host.handler.sendEmptyMessage(10);
  }

  @Override
  public void onError(String tip, int errorCode) {
    Message msg = Message.obtain();
    msg.obj = tip;
    msg.what = -1;
    host.handler.sendMessage(msg);
    ToastUtils.show("发送失败，错误码：" + errorCode);
  }
}
