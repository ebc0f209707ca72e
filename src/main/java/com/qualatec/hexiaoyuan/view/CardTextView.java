package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 排行榜卡片上的称号文字
 */
public class CardTextView extends TextView {

    public CardTextView(Context context) {
        super(context);
    }

    public CardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String texts) {
        setText(texts == null ? "" : texts);
    }
}
