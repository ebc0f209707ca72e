/*
 * Implemented by a pager adapter to give TabPageIndicator an icon resource for each tab; 0 means
 * no icon.
 */
package com.qualatec.hexiaoyuan.view.indicator;

/**
 * 为TabPageIndicator的每个tab提供图标
 */
public interface IconProvider {
    int getPageIconResId(int position);
}
