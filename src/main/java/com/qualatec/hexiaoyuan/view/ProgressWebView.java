/*
 * A BridgeWebView with a horizontal ProgressBar added as a child view at construction. Callers
 * fetch the bar through getProgressBar to set its progress, because this class never updates it.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.qualatec.hexiaoyuan.jsbridge.BridgeWebView;

/**
 * 顶部带加载进度条的WebView(JS桥由BridgeWebView提供)；进度由页面的WebChromeClient更新
 */
public class ProgressWebView extends BridgeWebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3dp converted to pixels for the current screen density.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // Full width, 3dp tall, at offset 0,0, so it sits along the top edge.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
