package com.qualatec.hexiaoyuan.module.behavior.bean;

/**
 * A named entry of a behavior list, sortable by name (PinyinNameComparator) or by its sort key
 * (CollatorFieldComparator).
 */
public class BehaviorBean {
    public String name;
    public String sortKey;
}
