/*
 * Turns a Volley network failure into an Rx onError for the subscriber of a BaseRequest
 * observable. Debug builds pass the raw error text. Release builds pick the no-network string for
 * NoConnectionError and a general network error string otherwise. This path bypasses BaseRequest,
 * so no callback or reporter is involved.
 */
package com.qualatec.hexiaoyuan.net.request2;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;

import rx.Subscriber;

class ErrorListener implements Response.ErrorListener {

    final RequestOnSubscribe owner;
    final Subscriber subscriber;

    ErrorListener(RequestOnSubscribe owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error(BaseRequest.TAG, error.toString());
        String showError = null;
        if (AppConfig.isDebug()) {
            showError=error.toString();
        } else {
            if(error instanceof NoConnectionError){
                showError = ResourceUtils.getString(R.string.error_no_net);
            } else {
                showError = ResourceUtils.getString(R.string.error_net);
            }
        }
        // Only the message is passed on; no error code accompanies it.
        subscriber.onError(new Throwable(showError));
    }
}
