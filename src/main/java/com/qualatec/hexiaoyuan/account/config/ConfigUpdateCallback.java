/*
 * Tells the caller whether a whole config update request succeeded or failed.
 */
package com.qualatec.hexiaoyuan.account.config;

public interface ConfigUpdateCallback {
    void onSuccess();

    void onFailure();
}
