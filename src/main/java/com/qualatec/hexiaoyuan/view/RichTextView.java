/*
 * A plain TextView subclass that adds no behavior. Its constructors pass straight to TextView, so
 * link handling depends on the movement method set by its callers.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情和链接的文本。表情是Unicode字符，直接显示；链接的点击由TextSpanUtils设置的LinkMovementHelper处理
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
