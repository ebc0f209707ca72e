/*
 * Runs when an observable from BaseRequest.toObservable is subscribed. It pairs the subscriber
 * with a SuccessListener and an ErrorListener and sends the request through ApiClient with those
 * listeners.
 */
package com.qualatec.hexiaoyuan.net.request2;

import com.android.volley.Response;
import com.qualatec.hexiaoyuan.net.ApiClient;

import org.apache.thrift.TBase;

import rx.Observable;
import rx.Subscriber;

class RequestOnSubscribe implements Observable.OnSubscribe<TBase> {

    final BaseRequest request;

    RequestOnSubscribe(BaseRequest request) {
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super TBase> subscriber) {
        // An already-unsubscribed subscriber triggers no send.
        if (!subscriber.isUnsubscribed()) {
            Response.Listener<byte[]> successListener = new SuccessListener(this, subscriber);
            Response.ErrorListener errorListener = new ErrorListener(this, subscriber);

            ApiClient.sendWithListeners(request, successListener, errorListener);
        }
    }
}
