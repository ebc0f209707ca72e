/*
 * Holds one public, mutable String value set through its constructor.
 */
package com.qualatec.hexiaoyuan.model;

public class StringHolder {

    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
