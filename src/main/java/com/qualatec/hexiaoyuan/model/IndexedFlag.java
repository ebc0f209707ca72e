/*
 * Pairs an int index with a boolean flag, both public and mutable.
 */
package com.qualatec.hexiaoyuan.model;

public class IndexedFlag {

    public int index;
    public boolean enabled;

    public IndexedFlag(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }
}
