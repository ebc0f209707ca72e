/*
 * Changes the account's phone number. The user enters a new number, asks for an SMS code, then
 * submits the code and the password. A PhoneNumberWatcher and updateAuthButton enable the code
 * button only for an 11-character number. getAuthCode sends the code request and starts a
 * 60-second countdown run by CountdownHandler messages, which keeps the button disabled until
 * MSG_RESET. onRightClick encodes the password and sends a ChangeType.Tel modify request. The
 * remaining count is a static field shared across instances, and onDestroy resets it after
 * removing pending messages.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.PasswordEncoder;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.model.ToggleHolder;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.ChangeType;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ChangePhoneNumberActivity extends TitleBarActivity implements DialogButtonListener
{
    /**
     * What codes for CountdownHandler: MSG_RESET restores the button, and MSG_COUNTDOWN shows one
     * tick and schedules the next.
     */
    private static final int MSG_RESET = 0;

    private static final int MSG_COUNTDOWN = 1;

    private static final int COUNTDOWN_SECONDS = 60;

    static final String TAG = ChangePhoneNumberActivity.class.getSimpleName();

    /**
     * Static, so every instance of this screen shares one remaining count; MSG_RESET and
     * onDestroy set it back to 60.
     */
    private static int countdownSeconds = COUNTDOWN_SECONDS;

    String phoneNumber;

    long userId;

    @ViewInject(R.id.phone_number_edit_text)
    private EditText phoneNumberEditText;

    @ViewInject(R.id.validate_code_edit_text)
    EditText validateCodeEditText;

    @ViewInject(R.id.login_pwd_edit_text)
    private EditText passwordEditText;

    @ViewInject(R.id.btn_auth_getauth)
    private Button authButton;

    /**
     * The handler holds the activity only weakly, so delayed messages do not keep a destroyed
     * screen alive; messages that arrive after it is gone are dropped.
     */
    final CountdownHandler handler = new CountdownHandler(this);

    static class CountdownHandler extends Handler
    {
        WeakReference<ChangePhoneNumberActivity> activityRef;

        public CountdownHandler(ChangePhoneNumberActivity activity)
        {
            activityRef = new WeakReference<ChangePhoneNumberActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            ChangePhoneNumberActivity activity = activityRef.get();
            if (activity == null)
            {
                return;
            }
            switch (msg.what)
            {
                case MSG_RESET:
                    activity.authButton.setEnabled(true);
                    activity.authButton.setText("获取验证码");
                    countdownSeconds = COUNTDOWN_SECONDS;
                    break;
                case MSG_COUNTDOWN:
                    activity.authButton.setText("重新获取" + countdownSeconds);
                    activity.authButton.setEnabled(false);
                    // Post-decrement: with the count at 60 the button shows 60 and the count drops
                    // to 59. When it shows 1, the test 1 > 1 fails, the count becomes 0 and
                    // MSG_RESET follows a second later. That gives 60 ticks, from 60 down to 1.
                    if (countdownSeconds-- > 1)
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    else
                        sendEmptyMessageDelayed(MSG_RESET, 1000);
                    break;
            }
        }
    }

    @Override
    public void setupTitle()
    {
        this.setTitleText(R.string.change_phone_number);
        showBackButton();
        setRightText(R.string.sure);
        // The confirm action starts disabled, with a faded colour from setSubmitEnabled.
        setSubmitEnabled(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-checks the number on every resume unless a countdown is running; only an
        // 11-character number enables the code button.
        if (!handler.hasMessages(MSG_COUNTDOWN) && !handler.hasMessages(MSG_RESET))
        {
            updateAuthButton();
        }
    }

    @Override
    public void initViews()
    {
        super.initViews();
        validateCodeEditText.addTextChangedListener(new ValidateCodeWatcher(this));
    }

    public void setSubmitEnabled(boolean enabled)
    {
        // Disabled text uses a faded colour and enabled text uses white.
        int color = enabled ? Color.WHITE : Color.parseColor("#a5d4b5");
        setRightTextEnabled(enabled);
        setRightTextColor(color);
    }

    @OnClick(R.id.btn_auth_getauth)
    public void getAuthCode(View authButton)
    {
        Logger.log(TAG, "phoneNumber:" + phoneNumberEditText.getText().toString());
        ApiClient.getInstance().sendShortMsgToNewNumber(new SendShortMsgCallback(this),
                phoneNumberEditText.getText().toString());

        // The countdown starts as soon as the request is issued, without waiting for its callback.
        handler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {

        super.initData(savedInstanceState);

        String account = getIntent().getStringExtra("userId");

        //设置账户到编辑框中
        if (!TextUtils.isEmpty(account))
        {
            // Keeps at most the first 11 characters, so a 13-character account shows 11. The text
            // is set before the watcher is added, so this setText does not notify it.
            account = account.substring(0, Math.min(account.length(), 11));
            phoneNumberEditText.setText(account);
        }

        phoneNumberEditText.addTextChangedListener(new PhoneNumberWatcher(this));
    }

    final void updateAuthButton()
    {
        if (phoneNumberEditText == null || authButton == null)
        {
            return;
        }

        // Only exactly 11 characters enable the button; 10 or 12 disable it.
        if (phoneNumberEditText.getText().length() == 11)
        {
            authButton.setEnabled(true);
        } else
        {
            authButton.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_change_phone_number;
    }

    @Override
    public void onRightClick(View v)
    {
        phoneNumber = phoneNumberEditText.getText().toString().trim();

        String validateCode = validateCodeEditText.getText().toString();
        // The encoded password is upper-cased with Locale.US, so the case mapping does not depend
        // on the device language.
        String encryptedPassword = PasswordEncoder.encode(passwordEditText.getText().toString()).toUpperCase(Locale.US);

        // Submitting accepts any trimmed number of 11 characters or more, whereas the code button
        // needs exactly 11.
        if (!CollectionUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11)
        {
            DialogManager.getInstance().showLoading("请稍等", getDialogFragmentManager());

            ApiClient.getInstance().sendModifyUserInfo(new ChangePhoneNumberCallback(this),
                    ChangeType.Tel.getValue(), userId, validateCode, encryptedPassword, null, phoneNumber, "");
        } else
        {
            ToastUtils.showText((CharSequence) "请输入正确的手机号码!");
        }
    }

    /**
     * Clears the stored account and posts a ToggleHolder through EventBus.getDefault().post before opening login,
     * then finishes this screen.
     */
    final void returnToLogin()
    {
        AccountManager.getInstance().clearAccount();
        EventBus.getDefault().post(new ToggleHolder());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode)
    {
        Logger.log(TAG, "onPositiveButtonClicked");
        // phoneNumber is set only in onRightClick, so before a first confirm it is null and
        // nothing is dialled.
        if (CollectionUtils.isNotEmpty(phoneNumber))
        {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode)
    {
        Logger.log(TAG, "onNegativeButtonClicked");
    }

    @Override
    protected void onDestroy()
    {
        // Pending countdown messages are removed first, then the shared count is reset so the next
        // instance starts at 60.
        handler.removeCallbacksAndMessages(null);
        countdownSeconds = COUNTDOWN_SECONDS;
        super.onDestroy();
    }
}
