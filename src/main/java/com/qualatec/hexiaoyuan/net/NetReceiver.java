package com.qualatec.hexiaoyuan.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.NetworkMonitor;
import com.qualatec.hexiaoyuan.DeviceInfo;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.model.FlagHolder;

public class NetReceiver extends BroadcastReceiver {
    private static final String TAG = NetReceiver.class.getSimpleName();

    /**
     * Acts only when the network type differs from the cached DeviceInfo.clientType. The cache is
     * updated before handing on the state, so repeated broadcasts for the same type are ignored.
     */
    @Override public void onReceive(Context context, Intent intent) {
        Byte currentNetStatus = NetworkMonitor.getInstance(MainApplication.getAppContext()).networkType;
        if (currentNetStatus.byteValue() != DeviceInfo.clientType) {
            DeviceInfo.clientType = currentNetStatus.byteValue();
            Logger.info(TAG,"net changed to "+DeviceInfo.clientType);
            de.greenrobot.event.EventBus.getDefault().post(new FlagHolder(NetworkMonitor.isConnected(AppContext.getContext())));
        }
    }
}
