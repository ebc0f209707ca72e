/*
 * Stand-in for umeng's update response (com.umeng.update.o), which is not served: what an update
 * check found. hasUpdate says whether a newer build exists; path is where it can be fetched (null
 * when unknown), updateLog and version describe it.
 */
package com.umeng.update;

public class o {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;

    public o(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
