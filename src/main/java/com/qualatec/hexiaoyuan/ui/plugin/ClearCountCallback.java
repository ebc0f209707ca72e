/*
 * Completes a clear-count request. On success it resets the stored count for the plugin type,
 * clears the new-message mark for the message type through PushBean and posts a ResponseHolder for
 * that type on the default EventBus. Errors are only logged under PluginHelper's tag, and local
 * counts stay untouched.
 */
package com.qualatec.hexiaoyuan.ui.plugin;

import de.greenrobot.event.EventBus;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.ClearUserCountRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;

final class ClearCountCallback implements ApiClient.ApiCallback<ClearUserCountRsp>
{

    final PluginType pluginType;
    final MsgType pushInfo;

    ClearCountCallback(PluginType pluginType, MsgType pushInfo)
    {
        this.pluginType = pluginType;
        this.pushInfo = pushInfo;
    }

    @Override
    public void onSuccess(ClearUserCountRsp rsp) {
        // A null pluginType skips the repository reset, but the message mark is still cleared and
        // the event is still posted.
        if (pluginType != null) {
            DataRepository.getInstance().resetPluginCount(pluginType);
        }

        PushBean.clearNewMsg(pushInfo);

        // Posted last, so listeners see counts and marks that are already cleared.
        EventBus.getDefault().post(new ResponseHolder(pushInfo));
    }

    @Override
    public void onError(String error, int retCode) {
        Logger.error(PluginHelper.TAG, "onErrorResponse on clearCount ");
    }
}
