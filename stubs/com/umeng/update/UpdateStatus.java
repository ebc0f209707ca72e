/*
 * Stand-in for umeng's update status codes, which are not served: the status an update check
 * reports to its UmengUpdateListener.
 */
package com.umeng.update;

public class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;
    public static final int Timeout = 3;
}
