/*
 * Stand-in for umeng's update listener, which is not served: told on the main thread what an
 * update check found (an UpdateStatus code and the response).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
