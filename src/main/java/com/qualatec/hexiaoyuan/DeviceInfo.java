/*
 * Collects device and app identity facts into public static fields, so other code reads them
 * directly rather than through the instance. getInstance lazily creates the singleton with
 * double-checked locking, and MainApplication calls init(Context) from its delayed setup. init
 * assigns all fourteen static fields in a fixed order by calling the private readers, and until it
 * runs they hold null or 0. Several readers catch exceptions and fall back to defaults such as 0,
 * "" or DEFAULT_CHANNEL. readIpAddress packs the first non-loopback IPv4 address into an int.
 */
package com.qualatec.hexiaoyuan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.NetworkMonitor;
import com.qualatec.thrift.common.DeviceType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * volatile makes a thread that sees a non-null value also see the fully constructed object,
     * which double-checked locking depends on.
     */
    private static volatile DeviceInfo instance = null;

    public static final String CHANNEL_KEY = "QUALATEC_CHANNEL";
    public static final String DEFAULT_CHANNEL = "default_channel";

    /**
     * Shared by the whole process and filled in by init; reading them before init returns null, 0
     * or false defaults.
     */
    public static String deviceId;
    public static String macAddress;
    public static String osVersion;
    public static int sdkVersion;
    public static String brand;
    public static String model;
    public static DeviceType deviceType;
    public static String appVersionName;
    public static int appVersionCode;
    public static int platform;
    public static String channelId;
    public static byte clientType;
    public static byte appType;
    public static int ipAddress;

    private DeviceInfo() {

    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Each call re-reads every value and overwrites the previous one, so calling init again
     * refreshes fields such as clientType and ipAddress.
     */
    public void init(Context context){
        Logger.debug(TAG, "init");

        deviceId = readDeviceId(context);
        macAddress = readMacAddress(context);
        osVersion = readOsVersion(context);
        sdkVersion = readSdkVersion();
        brand = readBrand();
        model = readModel();
        deviceType = DeviceType.DeviceType_Android;
        appVersionName = readAppVersionName(context);
        appVersionCode = readAppVersionCode(context);
        platform = readPlatform(context);
        channelId = readChannelId(context);
        // Taken from NetworkMonitor's networkType field instead of from a reader in this class.
        clientType = NetworkMonitor.getInstance(context).networkType;
        appType = readAppType(context);
        ipAddress=readIpAddress(context);
    }

    /**
     * 获取设备标识码
     */
    private String readDeviceId(Context context) {
        // No try block here, so any exception from the telephony service escapes init and leaves
        // every later field unassigned.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * mac addres
     */
    private String readMacAddress(Context context) {
        // Also unguarded, so a failure here aborts init before osVersion and the rest are set.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取操作系统版本号
     */
    private String readOsVersion(Context context) {
        return Build.VERSION.RELEASE ;
    }

    /**
     * 获取设备SDK版本号
     */
    private int readSdkVersion() {
        // Build.VERSION.SDK is the level as a string; "19" parses to 19, and a parse failure is
        // printed and returns 0.
        int version = 0;
        try {
            version = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 获取品牌
     */
    private String readBrand() {
        return Build.BRAND;
    }

    /**
     * 获取型号
     */
    private String readModel() {
        return Build.MODEL;
    }

    /**
     * 读取当前应用的版本名
     */
    private String readAppVersionName(Context context) {
        // Starts as "" and is reset to "" when the package reports a null or empty versionName;
        // any exception also leaves "".
        String versionName = "";
        try {
            // Looks up BuildConfig.APPLICATION_ID rather than context.getPackageName(), so the
            // lookup always uses that constant package name.
            PackageInfo info = context
                    .getPackageManager()
                    .getPackageInfo(
                            BuildConfig.APPLICATION_ID,
                            0);
            versionName = info.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    private int readAppVersionCode(Context context) {
        // Stays 0 when the package cannot be found.
        int versionCode = 0;
        PackageManager mPackageManager = context.getPackageManager();
        try {
            PackageInfo mPackageInfo = mPackageManager.
                    getPackageInfo(BuildConfig.APPLICATION_ID, 0);
            versionCode = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private int readPlatform(Context context) {
        // Returns the constant 9 and ignores the context.
        return 9;
    }
    
    private String readChannelId(Context context) {
        // Stays DEFAULT_CHANNEL when the QUALATEC_CHANNEL meta-data is absent; if metaData itself
        // is null, the resulting NullPointerException is caught below and the default is kept.
        String channelId = DEFAULT_CHANNEL;
        try {
            Object value = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(CHANNEL_KEY);
            if (value != null) {
                // toString handles non-String meta-data, for example a numeric value that Android
                // stores as an Integer 123 becomes "123".
                channelId = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "channelid:" + channelId);
        return channelId;
    }

    private String readAppKey(Context context) {
        // Same lookup as readChannelId but for the EASEMOB_APPKEY meta-data entry, defaulting to
        // "".
        String key = "";
        try {
            Object value = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("EASEMOB_APPKEY");
            if (value != null) {
                key = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(TAG, "getChatAppKey:" + key);
        return key;
    }

    private byte readAppType(Context context){
        // Returns the constant 2 and ignores the context.
        return 2;
    }

    // 取第一个非回环地址
    private int readIpAddress(Context context){
        Enumeration<NetworkInterface> en = null;
        try {
            // This returns the first non-loopback IPv4 address in enumeration order. It
            // yields 0 when no such address exists or on a SocketException.
            en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface intf = en.nextElement();
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
            while (enumIpAddr.hasMoreElements()) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                // The instanceof check skips IPv6 addresses, so an interface with only IPv6
                // addresses is passed over.
                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                    // Converts through the textual form, so ipToInt re-parses the dotted address
                    // into bytes.
                    return ipToInt(inetAddress.getHostAddress());
                }
            }
        }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 按小端序把地址的前四个字节拼成int
    private static int ipToInt(String ipString) {
        try {
            int ip = -1;
            byte[] bs = InetAddress.getByName(ipString).getAddress();
            ip = bs[3] & 0xFF;
            ip = bs[2] & 0xFF | ip << 8;
            ip = bs[1] & 0xFF | ip << 8;
            ip = bs[0] & 0xFF | ip << 8;
            return ip;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
