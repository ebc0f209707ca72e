/*
 * Reports each finished picture upload to the presenter behind the PicUploadTask, so the presenter
 * can move on to the next picture or stop.
 */
package com.qualatec.hexiaoyuan.controller;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.a.a.a.b.c.h;

class SendPicCallback implements ImageUploader.UploadCallback {
  final PublishPresenter.PicUploadTask holder;

  SendPicCallback(PublishPresenter.PicUploadTask holder) {
    this.holder = holder;
  }

  @Override
  public void onSuccess(String url) {
    // The index is advanced and the URL appended before message 5 is queued, so the handler
    // already sees the updated progress when it runs.
    holder.presenter.currentIndex++;
    holder.presenter.uploadedPaths.add(url);
    Logger.d(PublishPresenter.TAG, "send pic onSuccess");
    holder.presenter.handler.sendEmptyMessage(5);
  }

  @Override
  public void onFailure(h error) {
    Logger.d(PublishPresenter.TAG, "send pic onFailure");
    // Failure sends the same -1 code that the post callbacks use for errors, so the presenter
    // handles both kinds of failure in one place.
    holder.presenter.handler.sendEmptyMessage(-1);
  }
}
