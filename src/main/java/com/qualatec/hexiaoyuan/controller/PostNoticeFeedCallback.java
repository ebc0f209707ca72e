/*
 * Sends the outcome of a notice-feed post back to the presenter that started it. Success
 * broadcasts the response on the default EventBus and sends message 10 to the host's handler;
 * failure signals the handler and shows a toast.
 */
package com.qualatec.hexiaoyuan.controller;

import android.os.Message;

import de.greenrobot.event.EventBus;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.PostNoticeFeedRsp;

class PostNoticeFeedCallback implements ApiClient.ApiCallback<PostNoticeFeedRsp>{
  final PublishPresenter host;

  PostNoticeFeedCallback(PublishPresenter host) {
    this.host = host;
  }

  @Override
  public void onSuccess(PostNoticeFeedRsp result) {
    EventBus.getDefault().post(result);
    host.handler.sendEmptyMessage(10);
  }

  @Override
  public void onError(String tip, int errorCode) {
    // On failure the handler receives what -1 with the tip text as its obj, while the numeric
    // error code appears only in the toast.
    Message msg = Message.obtain();
    msg.obj = tip;
    msg.what = -1;
    host.handler.sendMessage(msg);
    ToastUtils.show("发送失败，错误码：" + errorCode);
  }
}
