/*
 * Wraps one public mutable boolean that is set through the constructor.
 */
package com.qualatec.hexiaoyuan.model;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
