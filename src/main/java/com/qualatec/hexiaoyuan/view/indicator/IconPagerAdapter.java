/*
 * Contract for an adapter that gives an icon resource id for each page index together with its
 * page count.
 */
package com.qualatec.hexiaoyuan.view.indicator;

/**
 * 每页带图标的PagerAdapter
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
