/*
 * Lets the manager handle a request off the caller's thread: the manager submits it to the
 * secondary pool, and run forwards it back.
 */
package com.qualatec.hexiaoyuan.account.config;

class ConfigRefreshTask implements Runnable {
    final ConfigUpdateManager owner;
    final ConfigUpdateRequest request;

    ConfigRefreshTask(ConfigUpdateManager owner, ConfigUpdateRequest request) {
        this.owner = owner;
        this.request = request;
    }
    @Override
    public void run() {
        owner.handleRequest(request);
    }
}
