package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 头部轮播图：startAutoScroll后每隔AUTO_SCROLL_INTERVAL翻到下一页，手指按住时暂停；点击页面回调OnPageClickListener
 */
public class HeadViewPager extends ViewPager {
    private static final long AUTO_SCROLL_INTERVAL = 4000L;

    /**
     * 点击页面的回调
     */
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };
    private boolean autoScroll;
    private OnPageClickListener pageClickListener;
    private float downX;
    private float downY;
    private final int touchSlop;

    public HeadViewPager(Context context) {
        this(context, null);
    }

    public HeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageClickListner(OnPageClickListener listener) {
        pageClickListener = listener;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                handler.removeCallbacks(scrollTask);
                break;
            case MotionEvent.ACTION_UP:
                if (pageClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    pageClickListener.onPageClick(getCurrentItem());
                }
                resumeAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                resumeAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void resumeAutoScroll() {
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
