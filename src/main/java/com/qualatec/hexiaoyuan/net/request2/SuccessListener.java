/*
 * Passes raw reply bytes from Volley back to the owning BaseRequest, where handleResponse
 * decrypts, checks and delivers them to this subscriber.
 */
package com.qualatec.hexiaoyuan.net.request2;

import com.android.volley.Response;

import rx.Subscriber;

class SuccessListener implements Response.Listener<byte[]> {

    final RequestOnSubscribe owner;
    final Subscriber subscriber;

    SuccessListener(RequestOnSubscribe owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(byte[] rspPackage) {
        deliverBytes(rspPackage);
    }


    public void deliverBytes(byte[] rspPackage) {
        owner.request.handleResponse(rspPackage, subscriber);
    }
}
