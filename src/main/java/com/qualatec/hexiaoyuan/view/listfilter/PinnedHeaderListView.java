/*
 * A ListView that draws three views it does not hold as children: a pinned section header at the
 * top, an index bar along the right edge, and a centred preview shown while the bar is touched.
 * Each is measured in onMeasure, placed in onLayout and drawn after the rows in dispatchDraw, so
 * it sits on top. The header's content and offset come from a SectionListAdapter through
 * configureHeaderView, which needs the header size from an earlier measure pass. Touches in the
 * right strip go to the IndexBarView, which calls back onSectionSelected to scroll and show the
 * preview.
 */
package com.qualatec.hexiaoyuan.view.listfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.view.adapter.SectionListAdapter;

/**
 * 顶部固定分组标题的列表，右侧画出字母索引条，按索引条时中间显示预览字母
 */
public class PinnedHeaderListView extends ListView {
    /**
     * Header states returned by SectionListAdapter.getPinnedHeaderState: hidden, shown at the top,
     * or pushed up by the next section.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private View headerView;
    /**
     * Set by configureHeaderView; dispatchDraw draws the header only while this is true.
     */
    private boolean headerVisible;
    /**
     * Header size from the last measure pass, 0 until onMeasure has run with a header set.
     */
    private int headerWidth;
    private int headerHeight;

    private IndexBarView indexBarView;
    /**
     * Width of the right-edge touch strip, 0 until measured.
     */
    private int indexBarWidth;
    private int indexBarHeight;

    private View previewView;
    /**
     * True from a section pick until the index-bar touch ends.
     */
    private boolean previewVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // A zero fading-edge length stops the list from drawing its top fade behind the pinned
            // header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setIndexBarView(IndexBarView view) {
        indexBarView = view;
        requestLayout();
    }

    public void setPreviewView(View view) {
        previewView = view;
        requestLayout();
    }

    /**
     * 按第一个可见行更新固定标题
     */
    public void configureHeaderView(int position) {
        ListAdapter adapter = getAdapter();
        // Without a header or a section-aware adapter nothing changes, including the current
        // header visibility.
        if (headerView == null || !(adapter instanceof SectionListAdapter)) {
            return;
        }
        SectionListAdapter<?> sectionAdapter = (SectionListAdapter<?>) adapter;
        int state = sectionAdapter.getPinnedHeaderState(position);
        if (state == PINNED_HEADER_GONE) {
            headerVisible = false;
            return;
        }
        int y = 0;
        // When pushed up and the first visible row's bottom is above the header's height, the
        // header moves up by the difference, so the next section appears to push it off. Example:
        // a 60 px header with the first row's bottom at 45 gives y = -15.
        if (state == PINNED_HEADER_PUSHED_UP) {
            View firstView = getChildAt(0);
            if (firstView != null && firstView.getBottom() < headerHeight) {
                y = firstView.getBottom() - headerHeight;
            }
        }
        // The adapter fills the header for this row, then the header is measured at exactly the
        // stored size and laid out shifted by y.
        sectionAdapter.bindHeaderView(headerView, position);
        headerView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        headerView.layout(0, y, headerWidth, headerHeight + y);
        headerVisible = true;
        invalidate();
    }

    /**
     * 索引条选中了某个分组：滚到该分组并显示预览字母
     */
    void onSectionSelected(String sectionName, int position) {
        if (previewView instanceof TextView) {
            ((TextView) previewView).setText(sectionName);
        }
        // Any preview view becomes visible, but only a TextView gets the section name.
        previewVisible = previewView != null;
        setSelection(position);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // measureChild reads the header's own layout params against the list's specs, so the
            // header needs layout params before it is set.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
        if (indexBarView != null) {
            // The bar may take at most the list's width and exactly its height.
            indexBarView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            indexBarWidth = indexBarView.getMeasuredWidth();
            indexBarHeight = indexBarView.getMeasuredHeight();
        }
        if (previewView != null) {
            measureChild(previewView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Layout can move rows, so the header is refreshed for the current first visible row
            // right after it is placed.
            configureHeaderView(getFirstVisiblePosition());
        }
        if (indexBarView != null) {
            // Pins the bar to the right edge, from the top down to its measured height.
            indexBarView.layout(getMeasuredWidth() - indexBarWidth, 0, getMeasuredWidth(), indexBarHeight);
        }
        if (previewView != null) {
            int w = previewView.getMeasuredWidth();
            int h = previewView.getMeasuredHeight();
            // Centres the preview within the list's measured size.
            int left = (getMeasuredWidth() - w) / 2;
            int top = (getMeasuredHeight() - h) / 2;
            previewView.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the rows stacks the header, then the bar, then the preview on top of the
        // list.
        super.dispatchDraw(canvas);
        if (headerView != null && headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
        if (indexBarView != null) {
            drawChild(canvas, indexBarView, getDrawingTime());
        }
        if (previewView != null && previewVisible) {
            drawChild(canvas, previewView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once a bar touch has started, later events go to the bar even if the finger drifts left
        // of it, so a sideways drift keeps choosing sections.
        if (indexBarView != null && (indexBarView.isTouching() || ev.getX() >= getWidth() - indexBarWidth)) {
            boolean handled = indexBarView.onTouchEvent(ev);
            // The bar clears its touching flag on UP or CANCEL, and that is when the preview is
            // hidden.
            if (!indexBarView.isTouching()) {
                previewVisible = false;
                invalidate();
            }
            // Events the bar did not handle fall through to normal list scrolling.
            if (handled) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any event in the right strip is taken from the rows so it reaches onTouchEvent and the
        // bar. With no bar, nothing is intercepted here.
        if (indexBarView != null && ev.getX() >= getWidth() - indexBarWidth) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
