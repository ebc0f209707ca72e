/*
 * Wraps one boolean flag; the no-argument constructor leaves it false.
 */
package com.qualatec.hexiaoyuan.model;

public class ToggleHolder {

    public boolean enabled;

    public ToggleHolder() {
    }

    public ToggleHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
