/*
 * Single-method callback that receives one string result.
 */
package com.qualatec.hexiaoyuan.jsbridge;

public interface MessageCallback {
    void onResponse(String data);
}
