/*
 * Stand-in for umeng's update response (com.umeng.update.UpdateResponse), which is not served:
 * what an update check found. hasUpdate says whether a newer build exists; path is where it can be
 * fetched (null when unknown), updateLog and version describe it.
 */
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;

    public UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
