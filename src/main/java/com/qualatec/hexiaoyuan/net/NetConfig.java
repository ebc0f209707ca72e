/*
 * Holds the client's fixed network constants and decides which server host requests go to. getHost
 * loads the host lazily on first use: release builds always use the built-in default, and debug
 * builds read a saved preference, which setHost writes. switchHost rotates through a host list in
 * the app's resources and changes only the in-memory host.
 */
package com.qualatec.hexiaoyuan.net;

import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;

/*
 * 网络配置
 */
public class NetConfig {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_VERSION = "2.0";

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final int CONNECT_TIMEOUT = 10000;

    public static final int PROTOCOL_VERSION = 1;

    public static final float SCALE = 1.0f;

    public static final int DEFAULT_PAGE_SIZE = 9;

    private static String[] hostList = null;
    public static final String ENVIRONMENT_KEY = "netEnvironment";//从配置文件读取数据
    private static final String DEFAULT_HOST = "http://msg.server.example:8080";
    private static String currentHost = "";

    public static String getHost() {
        // currentHost starts empty, so the first call loads it; after that, the value set by
        // setHost or switchHost is returned without reloading.
        if(CollectionUtils.isEmpty(currentHost)){
            loadEnvironment();
        }
        return currentHost;
    }

    private static void loadEnvironment() {
        String host = DEFAULT_HOST;
        if(AppConfig.isDebug()){
            host = (String) PreferenceUtil.get(MainApplication.getInstance(), ENVIRONMENT_KEY, DEFAULT_HOST);//读取配置
        }
        Logger.debug("NetConfig", "NetConfig type: " + host);
        currentHost = host;
    }

    public static void setHost(String host){
        // Outside debug builds this does nothing, and an empty host is ignored, so the stored
        // preference is never cleared here.
        if(AppConfig.isDebug()){
            if(CollectionUtils.isNotEmpty(host)) {
                PreferenceUtil.put(MainApplication.getInstance(), ENVIRONMENT_KEY, host);
                currentHost = host;
            }
        }
    }

    private static int hostIndex = 0;
    // 轮换到下一个配置的服务器地址
    public static void switchHost() {
        if(hostList == null) {
            hostList = AppContext.getContext().getResources().getStringArray(R.array.net_ip_config);
            hostIndex = 0;
        }
        int length = hostList.length;
        // The index moves before it is used, so the first switch goes to entry 1 whatever the
        // current host is; with three entries the hosts go 1, 2, 0, 1.
        hostIndex = (hostIndex + 1) % length;
        currentHost = hostList[hostIndex];

        Logger.debug("NetConfig", "changeNetIp:" + currentHost);
    }
}
