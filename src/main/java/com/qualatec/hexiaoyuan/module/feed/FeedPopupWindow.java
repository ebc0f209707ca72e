/*
 * A bottom popup used to type a comment or reply. A single instance is kept for each Context. show
 * stores a submit callback and arbitrary params and raises the keyboard. Pressing send passes the
 * trimmed text and those params to the callback after closing the popup. Every edit, including
 * setDraftText, reports the full text to the TextChangeCallback so the caller can keep a draft.
 */
package com.qualatec.hexiaoyuan.module.feed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;

/**
 * 班级圈评论/回复的输入框，从屏幕底部弹出。
 * <p>
 * show 时传入的参数原样交给 SubmitCallback；输入变化通过 TextChangeCallback 保存草稿。
 */
public class FeedPopupWindow extends PopupWindow implements View.OnClickListener, TextWatcher {
    static final String TAG = FeedPopupWindow.class.getSimpleName();

    /**
     * A different Context replaces this instance, and its callbacks and text are not carried over.
     */
    private static FeedPopupWindow instance;

    private final Context context;
    private final TextView titleText;
    private final EditText inputEdit;
    private SubmitCallback submitCallback;
    private TextChangeCallback textChangeCallback;
    private Object[] params;

    public interface SubmitCallback {
        void onSubmit(String text, Object[] params);
    }

    public interface TextChangeCallback {
        void onTextChanged(String text);
    }

    private FeedPopupWindow(Context context) {
        // The last argument makes the popup focusable so its EditText can take input.
        super(LayoutInflater.from(context).inflate(R.layout.popup_feed_input, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        View root = getContentView();
        titleText = (TextView) root.findViewById(R.id.feed_popup_title);
        inputEdit = (EditText) root.findViewById(R.id.feed_popup_input);
        root.findViewById(R.id.feed_popup_send).setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        setOutsideTouchable(true);
        // A transparent background is set so touches outside can close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        // The window resizes above the soft keyboard instead of being covered by it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 每个界面一个输入框；换了界面就重新建一个。
     */
    public static FeedPopupWindow getInstance(Context context) {
        // Contexts are compared by identity.
        if (instance == null || instance.context != context) {
            instance = new FeedPopupWindow(context);
        }
        return instance;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTextCacheCallback(TextChangeCallback callback) {
        this.textChangeCallback = callback;
    }

    public void setDraftText(String text) {
        // setText fires afterTextChanged, so the TextChangeCallback also receives the draft being
        // restored.
        inputEdit.setText(text);
        // The cursor is moved to the end of the restored text.
        inputEdit.setSelection(inputEdit.length());
    }

    public void show(View anchor, SubmitCallback callback, Object... params) {
        this.submitCallback = callback;
        this.params = params;
        // The anchor's root view is used so the popup sits at the bottom of the whole window.
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * 发送：空内容不提交。
     */
    @Override
    public void onClick(View v) {
        // Whitespace-only input counts as empty; the popup then stays open and nothing is sent.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Logger.debug(TAG, "submit:" + text);
        // The callback and params are copied and the callback is cleared first, so one show leads
        // to at most one onSubmit, which runs after the popup and keyboard are gone.
        SubmitCallback callback = submitCallback;
        Object[] args = params;
        submitCallback = null;
        dismiss();
        if (callback != null) {
            callback.onSubmit(text, args);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeCallback != null) {
            // Reports the whole current text, not just the change.
            textChangeCallback.onTextChanged(s.toString());
        }
    }
}
