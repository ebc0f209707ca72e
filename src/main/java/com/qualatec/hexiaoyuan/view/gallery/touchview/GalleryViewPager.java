/*
 * A ViewPager that lets a zoomed image keep horizontal drags. When the pager asks whether a child
 * can scroll, a TouchImageView answers from its own pan limits, so paging only starts once the
 * image edge is reached.
 */
package com.qualatec.hexiaoyuan.view.gallery.touchview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 浏览大图的ViewPager：当前图片放大后还能拖动时，横向拖动交给图片，不翻页
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The base implementation recurses into child views through this same method, so a
        // TouchImageView nested inside a page such as UrlTouchImageView is still reached.
        if (v instanceof TouchImageView) {
            // dx is the finger's movement, and content scrolls the opposite way, so -dx gives
            // canScrollHorizontally's direction. Example: a drag to the right (dx > 0) asks
            // whether the image can reveal more on its left.
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
