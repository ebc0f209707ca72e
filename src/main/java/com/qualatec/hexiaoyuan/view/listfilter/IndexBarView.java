/*
 * Draws a vertical strip of section labels at equal heights. While pressed or dragged, it maps the
 * touch height to a section and moves the list to that section's first row. sectionPositions holds
 * the starting row of each section, and sectionNames is indexed by row, so a label is
 * sectionNames.get(sectionPositions.get(i)). With a PinnedHeaderListView the jump goes through its
 * onSectionSelected so a preview can show; other lists get setSelection. The touching flag lets
 * the list keep routing a drag here after the finger leaves the bar.
 */
package com.qualatec.hexiaoyuan.view.listfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 列表右侧的分组索引条：竖排画出分组名，按下或滑动时让列表跳到对应分组
 * (sectionNames每行一项，分组名在sectionPositions处)
 */
public class IndexBarView extends View {
    private ListView listView;
    /**
     * Indexed by list row, not by section. init must supply an entry for every row listed in
     * sectionPositions.
     */
    private ArrayList<String> sectionNames = new ArrayList<String>();
    /**
     * Row index where each section starts, in top-to-bottom display order.
     */
    private ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True from DOWN until UP or CANCEL; PinnedHeaderListView reads it to route events and hide
     * the preview.
     */
    private boolean touching;

    public IndexBarView(Context context) {
        super(context);
        initPaint();
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * Touches do nothing until this is called, because selectSection returns early while listView
     * is null. The lists are kept by reference, so the caller's later changes appear on the next
     * draw.
     */
    public void init(ListView listView, ArrayList<String> sectionNames, ArrayList<Integer> sectionPositions) {
        this.listView = listView;
        this.sectionNames = sectionNames;
        this.sectionPositions = sectionPositions;
    }

    boolean isTouching() {
        return touching;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is twice the text size plus horizontal padding, and height is whatever the parent
        // gives. At 12 sp and density 3 the text is 36 px, giving a 72 px bar before padding.
        int width = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = sectionPositions.size();
        if (count == 0) {
            return;
        }
        // Each section gets an equal slice of the height. A 1200 px bar with 24 sections gives 50
        // px slices.
        float itemHeight = (float) getHeight() / count;
        float x = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            String name = sectionNames.get(sectionPositions.get(i));
            // The baseline sits at the slice top plus half of (slice height + text size), which
            // roughly centres the text. With a 50 px slice and 36 px text, slice 0's baseline is
            // at 43.
            canvas.drawText(name == null ? "" : name, x, itemHeight * i + (itemHeight + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // DOWN and MOVE both select, so dragging along the bar keeps jumping between
                // sections.
                touching = true;
                selectSection(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                return true;
            default:
                // Unhandled actions return false, so PinnedHeaderListView falls back to normal
                // list handling.
                return false;
        }
    }

    private void selectSection(float y) {
        int count = sectionPositions.size();
        if (count == 0 || listView == null || getHeight() == 0) {
            return;
        }
        // Scales y to a section index, then clamps it, since a drag can go above or below the bar.
        // For a 1200 px bar with 24 sections: y = 610 gives 12, y = -30 gives -0.6, truncated to
        // 0, and y = 1250 gives 25, clamped to 23.
        int index = (int) (y / getHeight() * count);
        index = Math.max(0, Math.min(count - 1, index));
        int position = sectionPositions.get(index);
        // Passes the name found at that row so the list's preview can show it.
        if (listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) listView).onSectionSelected(sectionNames.get(position), position);
        } else {
            listView.setSelection(position);
        }
    }
}
