/*
 * Declares two ways to send a string: plain, or with a MessageCallback for the reply.
 */
package com.qualatec.hexiaoyuan.jsbridge;

public interface BridgeInvoker {
    void send(String data);
    void sendWithCallback(String data, MessageCallback function);
}
