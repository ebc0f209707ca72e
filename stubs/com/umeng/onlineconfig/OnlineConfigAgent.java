/*
 * Stand-in for umeng's online-config agent, which the served analytics jar does not carry. There
 * is no online-config service here: updateOnlineConfig fetches nothing, and every parameter reads
 * as unset (""), as the real agent answers for a key it has no value for, so callers fall back to
 * their built-in defaults.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
