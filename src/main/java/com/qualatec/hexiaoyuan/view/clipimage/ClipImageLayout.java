/*
 * Stacks a zoomable TouchImageView under an overlay that darkens everything except a centered
 * square. clip() renders only the image layer into a bitmap the size of this layout and crops that
 * square. The overlay and clip() compute the square the same way, so what is shown framed is what
 * gets cut. Call clip() only after layout, because a zero width or height makes bitmap creation
 * fail.
 */
package com.qualatec.hexiaoyuan.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qualatec.hexiaoyuan.view.gallery.touchview.TouchImageView;

/**
 * 裁剪头像：图片可缩放、拖动，中间的正方形框内为裁剪区域，clip()取出框内的图片
 */
public class ClipImageLayout extends FrameLayout {
    private final TouchImageView imageView;
    /**
     * 20dp in pixels, the gap left on each side of the square.
     */
    private final int horizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new TouchImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second so it draws above the image.
        addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageDrawable(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 裁剪框(正方形)的边长
     */
    private int getClipSize() {
        // The square spans the width minus both gaps. A width of 1080 at density 3 (padding 60)
        // gives 960.
        return getWidth() - 2 * horizontalPadding;
    }

    public Bitmap clip() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Only the image layer is drawn, so the mask and border are not part of the result.
        imageView.draw(new Canvas(whole));
        int size = getClipSize();
        // The square is vertically centered. A height of 1600 with a size of 960 gives a top of
        // 320.
        return Bitmap.createBitmap(whole, horizontalPadding, (getHeight() - size) / 2, size, size);
    }

    /**
     * 裁剪框外罩半透明黑色，框画白边
     */
    private class BorderView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint();

        BorderView(Context context) {
            super(context);
            maskPaint.setColor(Color.argb(0xaa, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int size = getClipSize();
            int top = (getHeight() - size) / 2;
            // Four rectangles cover the areas above, below, left and right of the square and leave
            // it clear.
            canvas.drawRect(0, 0, getWidth(), top, maskPaint);
            canvas.drawRect(0, top + size, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, top, horizontalPadding, top + size, maskPaint);
            canvas.drawRect(horizontalPadding + size, top, getWidth(), top + size, maskPaint);
            // A stroke-only outline about 1dp wide drawn on the square's edge.
            canvas.drawRect(horizontalPadding, top, horizontalPadding + size, top + size, borderPaint);
        }
    }
}
