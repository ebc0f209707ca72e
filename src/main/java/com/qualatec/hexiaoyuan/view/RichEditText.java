/*
 * An EditText with one helper that replaces the current selection with an emoji's text. With no
 * selection it inserts the text at the cursor instead.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.qualatec.hexiaoyuan.view.emoji.Emojicon;

/**
 * 可插入表情的输入框
 */
public class RichEditText extends EditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 用表情替换当前选中的文字(没有选中时插在光标处)
     */
    public void insertEmojicon(Emojicon emojicon) {
        if (emojicon == null) {
            return;
        }
        Editable text = getText();
        // A backward selection has start greater than end, and min/max order them. Start 5 and end
        // 2 replace the range [2,5). The floor of 0 covers the -1 reported when there is no
        // selection, which turns the call into an insert at position 0.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, emojicon.getEmoji());
    }
}
