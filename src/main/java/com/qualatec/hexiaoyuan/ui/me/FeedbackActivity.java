/*
 * Feedback form that keeps a per-user draft in KeyValueStore, keyed by the user id as a string.
 * setupTitle restores the draft; back taps and every key press save it; a successful send removes
 * it. Commit trims the input, treats a few exact texts as debug commands, and otherwise appends
 * the contact text and device details before adding the reply to the Umeng default conversation
 * and syncing it. setupTitle reads inputEdit, so it depends on views being injected before the
 * title is set up.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.request2.BaseRequest;
import com.qualatec.hexiaoyuan.support.KeyValueStore;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends TitleBarActivity {
	@ViewInject(R.id.qqhint)
	private EditText contactEdit;
	@ViewInject(R.id.input)
	EditText inputEdit;
	private com.umeng.fb.model.Conversation feedbackConversation;
	private static final int MAX_INPUT_LENGTH = 500;
	private static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Key of this user's draft in KeyValueStore.
     */
    private String userIdText;
	@Override
	public void setupTitle() {
		setTitleText(R.string.activity_feecback_title);
		showBackButton();
		setRightText(R.string.commit);
		// Enables the commit text only when the input has non-whitespace text; here it runs before
		// the draft is loaded.
		applyLogSwitchState();
        this.userIdText = String.valueOf(AccountManager.getInstance().getUserId());
        this.inputEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        String savedText = KeyValueStore.getInstance().get(userIdText);
        inputEdit.setText(savedText);
        // Puts the cursor at the end of the restored draft.
        inputEdit.setSelection(inputEdit.length());
	}
	@Override
	public void onLeftClick(View v)
	{
		// Saves the current text as the draft before leaving.
		KeyValueStore.getInstance().put(userIdText,inputEdit.getText().toString());
        super.onLeftClick(v);
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		feedbackConversation = new com.umeng.fb.FeedbackAgent(this).getDefaultConversation();
	}

	@Override
	public void onRightClick(View v) {
		submitFeedback();
	}

	private void submitFeedback() {
		String input = inputEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(input)) {
			// Debug commands are matched before sending, so an exact command text is never sent as
			// feedback.
			if (handleDebugCommand(input)) {
				inputEdit.setText("");
				ToastUtils.show(R.string.activity_feecback_eggs);
			} else {
                String p2 = contactEdit.getText().toString().trim();

                // With input "slow login" and contact "12345", the sent text is "slow login", a
                // space, the contact label, then "12345".
                if(!TextUtils.isEmpty(p2)){
                    input += " " + getResources().getString(R.string.activity_feedback_contact) + contactEdit.getText().toString().trim();
                }
				sendFeedback(input);
				
			}

		} else {

			// Reached for empty or whitespace-only input; the field is cleared so that whitespace
			// is not kept.
			ToastUtils.showWarning(R.string.commit_no_input);
			inputEdit.setText("");
		}
	}
	/**
	 * Toggles the commit text, not logging: enabled exactly when isValidInput is true.
	 */
	void applyLogSwitchState(){
		setRightTextEnabled(isValidInput());
	}

	private boolean isValidInput() {
		return CollectionUtils.isNotEmpty(inputEdit.getText().toString().trim());
	}

	/**
	 * 处理调试指令，包括@log on, @log off等
	 * 
	 * @param input
	 */
	private boolean handleDebugCommand(String input) {
		// Returns true after turning logging on or off, and false for any other text. "@try crash"
		// throws a RuntimeException that propagates out of submitFeedback, so that case never
		// returns.
		boolean result = true;
		if ("@log on".equals(input.trim()))
			setLogEnabled(true);
		else if ("@log off".equals(input.trim()))
			setLogEnabled(false);
		else if ("@try crash".equals(input.trim()))
			throw new RuntimeException();
		else
			result = false;
		return result;
	}

	private void setLogEnabled(boolean value) {
		Logger.setEnabled(value);
	}

	private void sendFeedback(String text) {
		// The fields are cleared, the draft is removed and the success toast is shown before the
		// sync begins, whatever the sync result turns out to be.
		inputEdit.setText("");
		contactEdit.setText("");
        KeyValueStore.getInstance().remove(userIdText);
		ToastUtils.show(R.string.activity_feecback_success);
		String content = buildFeedbackContent(text);
		if (AppConfig.isDebug()) Logger.log(TAG, "Reply:" + content);
		feedbackConversation.addUserReply(content);
		feedbackConversation.sync(new FeedbackFinishCallback(this));
	}

	/**
	 * Produces the user's text followed by lines for network, client, device and current user,
	 * each built from BaseRequest or AccountManager at send time.
	 */
	public String buildFeedbackContent(String text) {
		StringBuilder sb = new StringBuilder(text);
		sb.append("\n附加信息:\nNet:").append(BaseRequest.buildNet().toString());
		sb.append("\nClient:").append(BaseRequest.buildClient().toString());
		sb.append("\nDevice:").append(BaseRequest.buildDevice().toString());
		sb.append("\nUserId:").append(AccountManager.getInstance().getCurrentUser()).append("\n");
		return sb.toString();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_feecback;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the draft on every key press, not only on back, before the default handling runs.
		KeyValueStore.getInstance().put(userIdText,inputEdit.getText().toString());
		return super.onKeyDown(keyCode, event);
	}

}
