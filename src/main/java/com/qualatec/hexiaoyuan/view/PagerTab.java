/*
 * A horizontal bar with one equal-width tab per adapter page, built when setViewPager is called.
 * The pager's page-change callbacks update the selected tab and the sliding indicator position,
 * then get forwarded to the listener set here. Clicking a tab reads its index from the tag and
 * moves the pager. setViewPager must be called after the pager has its adapter, because the tab
 * count is read once at that point.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏：每页一个标签(adapter实现TabViewProvider时用它给的View，否则显示页标题)，
 * 选中的标签下画一条指示线，点标签翻到该页
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 由adapter提供每个标签的View
     */
    public interface TabViewProvider {
        View getTabView(int position);
    }

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Paints the indicator, and its color also becomes the selected-state text color of the
     * default title tabs.
     */
    private final Paint indicatorPaint = new Paint();
    /**
     * currentPosition and positionOffset together place the indicator. The offset is the fraction
     * of a tab width that the line has moved toward the next tab.
     */
    private int currentPosition;
    private float positionOffset;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, and without this the indicator would never be
        // painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.rgb(0x2e, 0xb8, 0x6e));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This takes over the pager's single listener slot. Other code must listen through
        // setOnPageChangeListener below and receive the forwarded calls.
        viewPager.setOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).getTabView(i);
            } else {
                TextView title = new TextView(getContext());
                // This branch runs only when count > 0, which requires a non-null adapter.
                title.setText(adapter.getPageTitle(i));
                title.setGravity(Gravity.CENTER);
                // The empty state set matches every state, so it must come after state_selected.
                // The result is the indicator color when selected and dark gray otherwise.
                title.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                        new int[]{indicatorPaint.getColor(), Color.DKGRAY}));
                tab = title;
            }
            // onClick reads this index back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 splits the bar evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 翻到第position页并选中对应标签
     */
    public void setCurrentItem(int position) {
        if (viewPager != null) {
            // With no pager attached, only the tab selection changes.
            viewPager.setCurrentItem(position);
        }
        selectTab(position);
    }

    /**
     * 只改变标签的选中状态
     */
    public void selectTab(int position) {
        currentPosition = position;
        // Resetting the offset snaps the line fully under the chosen tab.
        positionOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setCurrentItem((Integer) v.getTag());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This guards against a position beyond the tabs, for example a page selected before the
        // tabs were built.
        if (getChildCount() == 0 || currentPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(currentPosition);
        // While the pager scrolls, position is the left page. A tab at left=100 and width 120 with
        // offset 0.5 starts the line at x=160.
        float left = tab.getLeft() + positionOffset * tab.getWidth();
        // The line is 2dp tall along the bottom edge.
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPosition = position;
        positionOffset = offset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
