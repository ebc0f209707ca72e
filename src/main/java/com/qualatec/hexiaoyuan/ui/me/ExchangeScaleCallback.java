/*
 * Receives the credit exchange scale for an ExchangeActivity: it closes the loading dialog, stores
 * the scale in creditUnit and builds the exchange options. Success, a null response and an error
 * all end in initExchangeOptions(). The null and error paths fall back to a creditUnit of 0, and
 * the error path also shows a toast.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.ExchangeScaleRsp;

class ExchangeScaleCallback implements ApiClient.ApiCallback<ExchangeScaleRsp>
{

    final ExchangeActivity activity;

    ExchangeScaleCallback(ExchangeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * A null response builds the exchange options with creditUnit set to 0, as on error.
     */
    @Override
    public void onSuccess(ExchangeScaleRsp rsp) {
        DialogManager.getInstance().dismissLoading();
        if (rsp == null) {
            activity.creditUnit = 0;
            activity.initExchangeOptions();
            return;
        }

        // The scale is stored before initExchangeOptions() runs, so the options are built from it.
        activity.creditUnit = rsp.scale;
        activity.initExchangeOptions();
    }

    @Override
    public void onError(String error, int retCode) {
        DialogManager.getInstance().dismissLoading();
        ToastUtils.show("兑换数据加载失败！");
        activity.creditUnit = 0;
        activity.initExchangeOptions();
    }
}
