package com.qualatec.hexiaoyuan.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualatec.base.AppContext;
import com.qualatec.base.log.LogWriter;
import com.qualatec.toast.NetworkMonitor;
import com.qualatec.hexiaoyuan.DeviceInfo;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.model.FlagHolder;

public class NetReceiver extends BroadcastReceiver {
    private static final String TAG = NetReceiver.class.getSimpleName();

    /**
     * Acts only when the network type differs from the cached DeviceInfo.netType. The cache is
     * updated before handing on the state, so repeated broadcasts for the same type are ignored.
     */
    @Override public void onReceive(Context context, Intent intent) {
        Byte currentNetStatus = NetworkMonitor.getNetInfo(MainApplication.getAppContext()).netType;
        if (currentNetStatus.byteValue() != DeviceInfo.netType) {
            DeviceInfo.netType = currentNetStatus.byteValue();
            LogWriter.info(TAG,"net changed to "+DeviceInfo.netType);
            a.a.a.c_2.a().e(new FlagHolder(NetworkMonitor.isConnected(AppContext.getContext())));
        }
    }
}
