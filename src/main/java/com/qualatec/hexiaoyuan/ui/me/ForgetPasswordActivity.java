/*
 * SMS-code step of a password reset. The phone field is prefilled from the intent, and the
 * get-code button is enabled only at exactly 11 characters. Tapping it sends the SMS request and
 * starts a 60-second countdown on a handler. Next sends the typed code with actionId to
 * VerifyCodeCallback, and goToSettingPassword forwards actionId, phone and code to
 * SettingPasswordAcivity. The countdown value is static and so shared across instances; onDestroy
 * stops the handler and resets that value.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;

import java.lang.ref.WeakReference;

public class ForgetPasswordActivity extends TitleBarActivity {

    private static final int MSG_RESET = 0;
    private static final int MSG_TICK = 1;
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Static, so it outlives a single activity; it is reset when a countdown ends and in
     * onDestroy.
     */
    private static int countdownSeconds = COUNTDOWN_SECONDS;
  final CountdownHandler countdownHandler = new CountdownHandler(this); 
  /**
   * Holds the activity only through a weak reference, so delayed messages do not keep a destroyed
   * activity alive; a collected activity makes each message a no-op.
   */
  static class CountdownHandler extends Handler {
      private WeakReference<ForgetPasswordActivity> activityRef;

      public CountdownHandler(ForgetPasswordActivity activity) {
          activityRef = new WeakReference<>(activity);
      }
      @Override
      public void handleMessage(Message msg)
      {
          ForgetPasswordActivity activity = activityRef.get();
          if (activity == null) {
              return;
          }

          switch (msg.what) {
              case MSG_TICK:
                  activity.getAuthButton.setText("重新获取" + countdownSeconds);
                  activity.getAuthButton.setEnabled(false);
                  // Post-decrement trace: from 60 the button shows 60 down to 1, one per second.
                  // After it shows 1, the test 1 > 1 fails and MSG_RESET is queued a second later,
                  // which restores the button and the count of 60.
                  if (countdownSeconds-- > 1) {
                      sendEmptyMessageDelayed(MSG_TICK, 1000);
                  } else {
                      sendEmptyMessageDelayed(MSG_RESET, 1000);
                  }
                  break;
              case MSG_RESET:
                  activity.getAuthButton.setEnabled(true);
                  activity.getAuthButton.setText("获取验证码");
                  countdownSeconds = COUNTDOWN_SECONDS;
                  break;
          }


      }
  }

    private static final String TAG = ForgetPasswordActivity.class.getSimpleName();

    @ViewInject(R.id.edit_auth_phoneNumber)
    private EditText phoneEdit;
    @ViewInject(R.id.btn_auth_getauth)
    private Button getAuthButton;
    @ViewInject(R.id.edit_authnumber)
    EditText authCodeEdit;
    @ViewInject(R.id.btn_auth_next)
    Button nextButton;

    long actionId;
    @Override
    public void setupTitle() {
        setTitleText(R.string.login_auth_code);
        showBackButton();
    }
    @Override
    protected void onResume(){
    	super.onResume();
        // Enables the button when the number has 11 characters, unless a countdown is running.
        if (!countdownHandler.hasMessages(MSG_TICK) && !countdownHandler.hasMessages(MSG_RESET)) {
            updateGetAuthButton();
        }
    }
    @Override
    public void initViews(){
        super.initViews();
        authCodeEdit.addTextChangedListener(new AuthCodeTextWatcher(this));
    }
    @OnClick(R.id.btn_auth_getauth)
    public void getAuthCode(View view) {
        Logger.log(TAG ,"phoneNumber:" + phoneEdit.getText().toString());
        ApiClient.getInstance().sendShortMsg(new ForgetPasswordSendCallback(this),phoneEdit.getText().toString());
        // The countdown starts as soon as the SMS request is sent, without waiting for its result.
        countdownHandler.sendEmptyMessage(MSG_TICK);
    }

    @OnClick(R.id.btn_auth_next)
    public void next(View view) {
        requestValidate(authCodeEdit.getText().toString());
    }

    // 点击返回
    @Override
    public void onLeftClick(View view) {
    	super.onLeftClick(view);
        // Returning always goes to the login screen, and this screen finishes.
        startActivity(new Intent(this, LoginActivity.class));
        finish();

    }
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String input = getIntent().getStringExtra("userId");
        if(!TextUtils.isEmpty(input))
        {
            // Keeps at most the first 11 characters; a 15-character id is cut to its first 11.
            int length = Math.min(input.length(),11);
            phoneEdit.setText(input.substring(0,length));
        }
        // Added after the prefill, so setting the text above does not trigger the watcher;
        // onResume sets the button for the prefilled number.
        phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(this));
    }
    
    /**
     * The null checks cover calls made before the views are injected.
     */
    final void updateGetAuthButton(){
    	if(phoneEdit != null && getAuthButton != null)
    	{
            if(phoneEdit.getText().length() == 11){
                getAuthButton.setEnabled(true);
            }else{
                getAuthButton.setEnabled(false);
            }
    	}

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpassword;
    }

    public void goToSettingPassword() {
        Intent intent = new Intent(this, SettingPasswordAcivity.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("userId", phoneEdit.getText().toString());
        intent.putExtra("validate", authCodeEdit.getText().toString());

        startActivity(intent);
        // Finishes so that back from the password screen does not return to this step.
        finish();
    }

    public void requestValidate(String validate) {
        ApiClient.getInstance().sendCheckVerifyCode(new VerifyCodeCallback(this), actionId, validate);
    }

    @Override
    protected void onDestroy(){
        // Stops pending ticks and restores the static count, so a new countdown starts from 60.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownSeconds = COUNTDOWN_SECONDS;
        super.onDestroy();
    }
}
