package com.qualatec.hexiaoyuan.ui.plugin;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetPluginListRsp;

/**
 * Replaces the local plugin table with the server's list, then shows it. On error the table stays
 * as it was.
 */
class PluginListCallback implements ApiClient.ApiCallback<GetPluginListRsp> {
    final PluginFragment fragment;

    PluginListCallback(PluginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(GetPluginListRsp rsp) {
        if (rsp != null && rsp.pluginList != null) {
            DataRepository.getInstance().savePlugins(PluginBean.toBeanList(rsp.pluginList));
        }
        fragment.stopRefresh();
        fragment.loadLocalCards();
    }

    @Override
    public void onError(String message, int code) {
        Logger.error(PluginFragment.TAG, "get plugin list failed: " + code + " " + message);
        fragment.stopRefresh();
        fragment.updateNetworkBar();
    }
}
