/*
 * A ViewPager subclass that adds no paging behavior of its own; its nested listener interface only
 * re-exports ViewPager's page-change callbacks under this class's name.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分页容器；页面切换的监听接口与ViewPager的相同
 */
public class LazyViewPager extends ViewPager {

    /**
     * 页面切换监听
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
