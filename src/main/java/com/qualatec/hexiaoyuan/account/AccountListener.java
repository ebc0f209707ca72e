/*
 * Receives one login or user-switch outcome: error details or success.
 */
package com.qualatec.hexiaoyuan.account;

public  interface AccountListener
{
    void onError(String errorMsg, int errorCode);
    void onSuccess(boolean isFirstLogin);
}
