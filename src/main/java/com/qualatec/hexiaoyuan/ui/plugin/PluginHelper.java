/*
 * Static helpers for plugin badges. hasNewCount reads the stored PluginBean and decides from its
 * countType and countValue whether anything is new. hasNewMessage asks PushBean instead.
 * clearCount sends a clear request whose ClearCountCallback resets the stored count and the
 * message mark once the server answers.
 */
package com.qualatec.hexiaoyuan.ui.plugin;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.CountType;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;

/**
 * 功能的帮助类
 *
 */
public class PluginHelper {
    static final String TAG = PluginHelper.class.getSimpleName();

    public static boolean hasNewCount(PluginType pluginType) {
        // Starts as true and is turned off by each case that means nothing new.
        boolean hasNew = true;

        PluginBean bean = DataRepository.getInstance().getPluginById(pluginType.getValue());
        if (bean != null) {
            // Numeric counts: "3" is new, while "0" and "-1" are not. Text that fails to parse,
            // such as "abc" or null, also counts as nothing new.
            if (bean.countType == CountType.CountType_Num.getValue()) {
                try {
                    long count = Long.valueOf(bean.countValue);
                    if (count <= 0) {
                        hasNew = false;
                    }
                } catch (NumberFormatException e) {
                    hasNew = false;
                }
            } else {
                // Other count types: a value that isNotEmpty rejects, or exactly "0", means
                // nothing new. Any other text, e.g. "new", counts as new.
                if (!CollectionUtils.isNotEmpty(bean.countValue)
                        || "0".equals(bean.countValue)) {
                    hasNew = false;
                }
            }
        } else {
            // A plugin with no stored row never shows a badge.
            hasNew = false;
        }

        Logger.debug(TAG, "hasNewMessageCount:" + pluginType + "," + hasNew);
        return hasNew;
    }

    public static boolean hasNewMessage(MsgType msgType) {
        boolean hasNew = PushBean.hasNewMsg(msgType);

        Logger.debug(TAG, "hasNewMessageCount:" + msgType + "," + hasNew);
        return hasNew;
    }


    public static void clearCount(final MsgType msgType, final PluginType pluginType) {
        // Passes an empty Id to clearCountRequest.
        clearCountRequest(msgType, pluginType, "");
    }

    public static void clearCountRequest(final MsgType msgType, final PluginType pluginType, String Id) {

        // Nothing is cleared locally here; ClearCountCallback does that only after a successful
        // response.
        ApiClient.getInstance().sendClearUserCount(new ClearCountCallback(pluginType, msgType), msgType,Id);

    }
}
