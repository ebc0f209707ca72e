/*
 * Implemented by a looping pager adapter to report its number of distinct pages, which
 * RollCirclePageIndicator uses as its dot count.
 */
package com.qualatec.hexiaoyuan.view.indicator;

/**
 * 循环翻页的adapter：getCount是放大后的页数，getRealCount是实际的页数
 */
public interface RealCountAdapter {
    int getRealCount();
}
