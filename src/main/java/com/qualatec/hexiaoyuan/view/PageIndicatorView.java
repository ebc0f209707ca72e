/*
 * Centered white text showing a 1-based page number over the total. Each setter stores its value
 * and rebuilds the text immediately.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 显示"当前页/总页数"的页码
 */
public class PageIndicatorView extends TextView {
    private int totalPage;
    private int currentPage;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        update();
    }

    /**
     * @param currentPage 从0开始的页号
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        update();
    }

    private void update() {
        // currentPage 0 with totalPage 5 shows "1/5". A total of 0 or less shows empty text.
        setText(totalPage <= 0 ? "" : (currentPage + 1) + "/" + totalPage);
    }
}
