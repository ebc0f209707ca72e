/*
 * Used for push-triggered updates: once the whole request succeeds, it clears the pending count
 * for config messages, and on failure the count is left as it is.
 */
package com.qualatec.hexiaoyuan.account.config;

import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.thrift.cloudcampus.MsgType;

class ConfigPushCallback implements ConfigUpdateCallback {
    final ConfigUpdateManager owner;

    ConfigPushCallback(ConfigUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        PluginHelper.clearCount(MsgType.MsgType_Config, null);
    }

    @Override
    public void onFailure() {
    }
}
