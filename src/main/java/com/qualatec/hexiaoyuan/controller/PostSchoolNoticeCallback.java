/*
 * Sends the outcome of a school-notice post back to the owning PublishPresenter. A response is
 * posted on the default EventBus and followed by message 10; an error becomes message -1 plus a
 * toast.
 */
package com.qualatec.hexiaoyuan.controller;

import android.os.Message;

import de.greenrobot.event.EventBus;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.PostSchoolNoticeRsp;

class PostSchoolNoticeCallback implements ApiClient.ApiCallback<PostSchoolNoticeRsp> {
  final PublishPresenter host;

  PostSchoolNoticeCallback(PublishPresenter host) {
    this.host = host;
  }

  @Override
  public void onSuccess(PostSchoolNoticeRsp result) {
    EventBus.getDefault().post(result);
    host.handler.sendEmptyMessage(10);
  }

  @Override
  public void onError(String tip, int errorCode) {
    // The tip string travels in msg.obj so the handler can show it, and Message.obtain reuses a
    // pooled message instead of allocating one.
    Message msg = Message.obtain();
    msg.obj = tip;
    msg.what = -1;
    host.handler.sendMessage(msg);
    ToastUtils.show("发送失败，错误码：" + errorCode);
  }
}
