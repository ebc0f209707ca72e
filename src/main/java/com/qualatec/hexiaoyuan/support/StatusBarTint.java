/*
 * Puts a full-width view at the top of the window's decor view, hidden and zero-high at first, and
 * sizes it from the top system-window inset each time insets are dispatched, so it covers only the
 * status bar area. setTranslucent shows or hides it, and setTintColor paints its background from a
 * resource.
 */
package com.qualatec.hexiaoyuan.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在半透明状态栏下方放一个与状态栏等高的色块。
 * 需要窗口已设置 FLAG_TRANSLUCENT_STATUS。色块高度取窗口顶部的实际inset，
 * 与fitsSystemWindows给内容留出的高度相同，只盖住状态栏。
 */
public class StatusBarTint {

    private final View tintView;

    public StatusBarTint(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        tintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The height comes from the insets and not from a fixed value, so it matches
                // whatever the current window reports.
                v.getLayoutParams().height = insets.getSystemWindowInsetTop();
                v.requestLayout();
                // The insets are returned unconsumed, so the decor view's other children still
                // receive them.
                return insets;
            }
        });
        // Added last, so it is drawn above the content already in the decor view.
        decorView.addView(tintView);
    }

    /**
     * 是否显示色块
     */
    public void setTranslucent(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * colorRes 是颜色资源 id（BaseActivity.getStatusBarColor 返回的就是资源 id）
     */
    public void setTintColor(int colorRes) {
        tintView.setBackgroundResource(colorRes);
    }
}
