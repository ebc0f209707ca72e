package com.qualatec.hexiaoyuan.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * 跟随ViewPager翻页的指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定ViewPager(指示器成为它的翻页监听)
     */
    void setViewPager(ViewPager viewPager);

    /**
     * 翻到第item页
     */
    void setCurrentItem(int item);
}
