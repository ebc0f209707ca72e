package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;

/**
 * 可展开的长文本：超过COLLAPSED_MAX_LINES行时折叠，点"全文"/"收起"切换。
 * 在列表中使用时，展开状态按位置记在调用方传入的SparseBooleanArray里，复用行时不会丢失。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_MAX_LINES = 6;

    private TextView textView;
    private TextView toggleView;
    private boolean collapsed = true;
    private boolean relayout;
    private SparseBooleanArray collapsedStates;
    private int position;

    public ExpandableTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        if (textView != null) {
            return;
        }
        textView = (TextView) findViewById(R.id.expandable_text);
        if (textView == null) {
            textView = new RichTextView(getContext());
            textView.setId(R.id.expandable_text);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        toggleView = new TextView(getContext());
        toggleView.setTextColor(Color.rgb(0x4a, 0x6e, 0xa9));
        toggleView.setPadding(0, 8, 0, 8);
        toggleView.setText("全文");
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        findViews();
        return textView;
    }

    public CharSequence getText() {
        return textView == null ? "" : textView.getText();
    }

    public void setText(CharSequence text) {
        findViews();
        relayout = true;
        textView.setText(text);
        requestLayout();
    }

    /**
     * 列表中使用：按position取展开状态(默认折叠)
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        collapsed = collapsedStates == null || collapsedStates.get(position, true);
        setText(text);
    }

    public void setContent(CharSequence text, SparseBooleanArray collapsedStates, int position) {
        setText(text, collapsedStates, position);
    }

    @Override
    public void onClick(View v) {
        if (toggleView.getVisibility() != VISIBLE) {
            return;
        }
        collapsed = !collapsed;
        if (collapsedStates != null) {
            collapsedStates.put(position, collapsed);
        }
        relayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout || getVisibility() == GONE || textView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // 先不限行数测量，看文字是否超过折叠行数
        toggleView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textView.getLineCount() <= COLLAPSED_MAX_LINES) {
            return;
        }
        if (collapsed) {
            textView.setMaxLines(COLLAPSED_MAX_LINES);
        }
        toggleView.setText(collapsed ? "全文" : "收起");
        toggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
