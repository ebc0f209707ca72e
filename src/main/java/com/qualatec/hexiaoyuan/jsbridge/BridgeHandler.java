/*
 * Native code that the page's bridge messages run; it answers through the callback.
 */
package com.qualatec.hexiaoyuan.jsbridge;

/** JS 桥接 **/
public interface BridgeHandler {

    void handler(String data, MessageCallback function);
}
