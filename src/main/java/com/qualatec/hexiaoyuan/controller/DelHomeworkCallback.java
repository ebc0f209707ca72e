/*
 * Adapts the ApiClient callback for a homework delete to the DelHomeworkView. A success calls
 * onDeleteSuccess, and a failure hands its tip text to onDeleteFailed.
 */
package com.qualatec.hexiaoyuan.controller;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.DelHomeworkRsp;

/**
 * Tells the delete view how the homework delete ended.
 */
class DelHomeworkCallback implements ApiClient.ApiCallback<DelHomeworkRsp> {
  final PublishPresenter.DelHomeworkView view;

  DelHomeworkCallback(PublishPresenter.DelHomeworkView view) {
    this.view = view;
  }

  @Override
  public void onSuccess(DelHomeworkRsp result) {
    view.onDeleteSuccess();
  }

  @Override
  public void onError(String tip, int errorCode) {
    view.onDeleteFailed(tip);
  }
}
