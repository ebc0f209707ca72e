/*
 * Turns a handler's reply into a response message whose responseId is the original callbackId and
 * responseData is the reply. It sends that message through the dispatcher's bridge with
 * BridgeWebView.doSend.
 */
package com.qualatec.hexiaoyuan.jsbridge;

class ResponseCallback implements MessageCallback {

    final MessageDispatcher dispatcher;
    final String callbackId;
    ResponseCallback(MessageDispatcher dispatcher, String callbackId) {
        this.dispatcher = dispatcher;
        this.callbackId = callbackId;
    }

    @Override
    public void onResponse(String data) {
        BridgeMessage m = new BridgeMessage();
        m.setResponseId(callbackId);
        m.setResponseData(data);
        BridgeWebView.doSend(dispatcher.bridge, m);
    }
}
