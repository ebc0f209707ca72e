/*
 * A LinearLayout that reports every size change to one registered listener after the normal
 * handling, for example when the window resizes as the soft keyboard opens or closes.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化(如软键盘弹出、收起)时通知监听者的LinearLayout
 */
public class ResizeLayout extends LinearLayout {

    /**
     * 尺寸变化的回调
     */
    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener listener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            // This also fires on the first layout, where oldw and oldh are 0. A drop in h from
            // 1800 to 1000 signals that something took screen space.
            listener.onResize(w, h, oldw, oldh);
        }
    }
}
