/*
 * Mutable holder that pairs a count with a checked flag.
 */
package com.qualatec.hexiaoyuan.module.notice;

public class NoticeFlags {
    public int count;

    public boolean checked;
}
