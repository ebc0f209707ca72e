/*
 * Takes a JSON array of messages and routes each one in order. A message with a responseId is
 * passed to the callback stored under that id in the bridge's callbacks map, and the entry is then
 * removed. Any other message goes to the handler named by handlerName, or to the bridge's
 * defaultHandler. That handler gets a callback that either sends its reply back or drops it.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import android.text.TextUtils;

import java.util.List;

class MessageDispatcher implements MessageCallback {

    final BridgeWebView bridge;
    MessageDispatcher(BridgeWebView bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onResponse(String messageJSON) {
        // parseList catches its own JSON errors, so an unparsable batch arrives here as an empty
        // list and returns at the emptiness check below.
        List<BridgeMessage> messages = null;
        try {
            messages = BridgeMessage.parseList(messageJSON);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (null == messages || 0 == messages.size()) {
            return;
        }

        for (int i = 0; i < messages.size(); i++) {
            BridgeMessage message = messages.get(i);
            String responseId = message.getResponseId();
            // A message with a responseId answers a call made earlier from the native side
            if (!TextUtils.isEmpty(responseId)) {
                MessageCallback function = bridge.callbacks.get(responseId);
                String responseData = message.getResponseData();
                function.onResponse(responseData);
                bridge.callbacks.remove(responseId);
                continue;
            }

            MessageCallback callback;
            String callbackId = message.getCallbackId();
            // A callbackId means the caller expects a reply, so ResponseCallback sends it back
            // with that id as responseId.
            if (!TextUtils.isEmpty(callbackId)) {
                callback = new ResponseCallback(this, callbackId);
            } else {
                callback = new EmptyCallback(this);
            }

            BridgeHandler handler = null;
            String handlerName = message.getHandlerName();
            if (!TextUtils.isEmpty(handlerName)) {
                handler = bridge.handlers.get(handlerName);
            }
            if (null == handler) {
                handler = bridge.defaultHandler;
            }

            String data = message.getData();
            handler.handler(data, callback);
        }
    }
}
