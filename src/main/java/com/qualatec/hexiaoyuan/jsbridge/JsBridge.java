package com.qualatec.hexiaoyuan.jsbridge;

/** JS 桥接 **/
public interface JsBridge {

    void registerHandler(String handlerName, MessageCallback handler);
}
