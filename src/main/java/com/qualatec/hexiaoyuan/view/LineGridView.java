/*
 * Draws light gray divider lines between the visible cells after the GridView has drawn its
 * children. When the parent gives an unbounded height, it swaps in a bounded AT_MOST spec so that
 * every row gets laid out and measured.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分隔线的GridView；在列表项中(高度不受限)时按全部内容的高度测量
 */
public class LineGridView extends GridView {
    /**
     * Both constructors set the color. Its stroke width is never set, so lines draw with the Paint
     * default.
     */
    private final Paint linePaint = new Paint();
    private boolean lineVisible = true;

    public LineGridView(Context context) {
        super(context);
        linePaint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An UNSPECIFIED height would let GridView measure only one row. MeasureSpec keeps its
            // mode in the top two bits, so shifting MAX_VALUE right by 2 gives the largest size
            // that fits the size field.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        if (!lineVisible || childCount == 0) {
            return;
        }
        // getNumColumns can report a non-positive count before layout or with auto-fit, and the
        // floor of 1 keeps the modulo below from dividing by zero.
        int columns = Math.max(1, getNumColumns());
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // 右边线(每行最后一格除外)和下边线(最后一行除外)
            if ((i + 1) % columns != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
            }
            // A bottom line is drawn only when a cell sits directly below in the child list. With
            // 7 children and 3 columns, i=3 draws one (6 < 7) and i=4 does not (7 < 7 is false).
            if (i + columns < childCount) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
            }
        }
    }
}
