package com.qualatec.hexiaoyuan.jsbridge;

public class DefaultBridgeHandler implements JsBridge {

    String name = "DefaultHandler";

    @Override
    public void registerHandler(String data, MessageCallback function) {
        String reply = "DefaultHandler response data";
        if(null != function){
            function.onResponse(reply);
        }
    }
}
