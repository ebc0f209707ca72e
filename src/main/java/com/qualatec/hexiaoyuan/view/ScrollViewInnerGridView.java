/*
 * A GridView that always measures at full content height, whatever height its parent offers, so
 * that a ScrollView or list around it does the scrolling.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView或列表项中的GridView：按全部内容的高度测量，自身不滚动
 */
public class ScrollViewInnerGridView extends GridView {

    public ScrollViewInnerGridView(Context context) {
        super(context);
    }

    public ScrollViewInnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewInnerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec is always ignored. MAX_VALUE >> 2 is the largest size the MeasureSpec
        // size bits hold, and with AT_MOST the grid measures every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
