/*
 * Answers any call with a fixed text reply when a callback is given; the incoming data is not
 * read.
 */
package com.qualatec.hexiaoyuan.jsbridge;

public class DefaultBridgeHandler implements BridgeHandler {

    String name = "DefaultHandler";

    @Override
    public void handler(String data, MessageCallback function) {
        String reply = "DefaultHandler response data";
        if(null != function){
            function.onResponse(reply);
        }
    }
}
