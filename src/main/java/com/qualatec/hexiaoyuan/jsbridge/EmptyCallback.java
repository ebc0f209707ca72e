/*
 * Callback for calls that carry no callbackId: the response is discarded, since no reply is sent
 * back.
 */
package com.qualatec.hexiaoyuan.jsbridge;

class EmptyCallback implements MessageCallback {

    final MessageDispatcher dispatcher;
    EmptyCallback(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResponse(String messageJSON) {
        // do nothing
    }
}
