/*
 * Adapts the dot indicator to a looping pager whose adapter repeats its pages. The dot count comes
 * from the adapter's real page count, and each page number is folded onto a dot by remainder.
 */
package com.qualatec.hexiaoyuan.view.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * 循环翻页用的圆点指示器：点数取adapter的实际页数(RealCountAdapter)，当前点为页号对实际页数取余
 */
public class RollCirclePageIndicator extends CirclePageIndicator {

    public RollCirclePageIndicator(Context context) {
        super(context);
    }

    public RollCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDotCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof RealCountAdapter) {
            // Adapters that do not report a real count fall back to one dot per page.
            return ((RealCountAdapter) adapter).getRealCount();
        }
        return super.getDotCount();
    }

    @Override
    protected int getDotIndex(int page) {
        int count = getDotCount();
        // Example: with 3 real pages, page 301 maps to dot 301 % 3 = 1. With no dots the index
        // falls back to 0 instead of dividing by zero.
        return count == 0 ? 0 : page % count;
    }
}
