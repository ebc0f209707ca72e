package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 挂在目标View右上角的红色计数角标。
 * 创建时把目标View包进一个FrameLayout，角标叠在目标之上，默认隐藏。
 */
public class CountBadgeView extends TextView {
    private final View target;
    private int horizontalMargin;
    private int verticalMargin;

    public CountBadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (8 * density));
        setMinHeight((int) (8 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setVisibility(View.GONE);
        if (target != null) {
            attachToTarget(context, target);
        }
    }

    private void attachToTarget(Context context, View target) {
        ViewParent parent = target.getParent();
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(context);
            group.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, badgeParams);
            container.invalidate();
        }
    }

    public View getTarget() {
        return target;
    }

    /**
     * 角标距目标右上角的水平、垂直偏移(像素)
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
            params.rightMargin = horizontalMargin;
            params.topMargin = verticalMargin;
            setLayoutParams(params);
        }
    }

    public void setBadgeMargins(int horizontal, int vertical) {
        setBadgeMargin(horizontal, vertical);
    }

    public void setPosition(int horizontal, int vertical) {
        setBadgeMargin(horizontal, vertical);
    }

    public void setOffset(int horizontal, int vertical) {
        setBadgeMargin(horizontal, vertical);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
