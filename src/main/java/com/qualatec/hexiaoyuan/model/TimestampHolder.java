/*
 * Carries a timestamp. The no-argument constructor leaves it at 0 and sets isDefault to true to
 * show that none was given.
 */
package com.qualatec.hexiaoyuan.model;

public class TimestampHolder {

    public long timestamp;
    public boolean isDefault;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
        this.isDefault = false;
    }

    public TimestampHolder() {
        this.isDefault = true;
    }
}
