/*
 * Changes the user's password from an old-password field and a new-password field, with an eye
 * button that toggles whether the new password is visible. initViews attaches a PasswordWatcher,
 * which receives this activity and can toggle the confirm button through setConfirmEnabled.
 * confirmPsw validates both fields and sends a ChangeType.Password request with both passwords
 * encoded. returnToLogin posts PasswordChangedEvent, opens the login screen and finishes this one.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.toast.PasswordEncoder;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.model.PasswordChangedEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.RegexValidator;
import com.qualatec.thrift.cloudcampus.ChangeType;

/**
 * 
 * 修改密码
 * 
 */
public class ChangePswActivity extends TitleBarActivity
{

    /**
     * Lower bound on the new password's length; the upper bound of 16 is written directly in
     * confirmPsw.
     */
    private static final int MIN_PSW_LENGTH = 6;

    String TAG = ChangePswActivity.class.getSimpleName();

    @ViewInject(R.id.old_psw)
    private EditText oldPswEditText;

    @ViewInject(R.id.newpsw)
    private EditText newPswEditText;

    @ViewInject(R.id.ic_eye_imgbtn)
    private ImageButton eyeButton;

    @ViewInject(R.id.confirm_psw)
    private Button confirmButton;

    /**
     * Starts true, so the first tap of the eye button flips it to false and applies the
     * hidden-password input type.
     */
    private boolean passwordVisible = true;

    @Override
    public void setupTitle()
    {
        this.setTitleText(R.string.set_newpsw);
        showBackButton();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_changepsw;
    }

    @Override
    public void initData(Bundle bundle)
    {
    }

    @Override
    public void initViews()
    {
        newPswEditText.addTextChangedListener(new PasswordWatcher(this));
    }

    void setConfirmEnabled(boolean enabled)
    {
        confirmButton.setEnabled(enabled);
    }

    @OnClick(R.id.ic_eye_imgbtn)
    public void showPassword(final View view)
    {
        passwordVisible = !passwordVisible;
        if (passwordVisible)
        {
            // The visible-password variation shows the characters as typed.
            newPswEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeButton.setImageResource(R.drawable.login_eye_press);
        } else
        {
            newPswEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeButton.setImageResource(R.drawable.login_eye_nor);
        }
        // The cursor is moved to the end of the text again after the input type changes.
        newPswEditText.setSelection(newPswEditText.getText().length());
    }

    @OnClick(R.id.confirm_psw)
    public void confirmPsw(View confirmButton)
    {
        String oldPsw = oldPswEditText.getText().toString().trim();
        String newPsw = newPswEditText.getText().toString().trim();

        // Checks run in order: an empty old password first, then an empty new one; the new one must then be
        // alphanumeric and 6 to 16 characters long. A failed format check clears the new-password field.
        if (TextUtils.isEmpty(oldPsw))
        {
            ToastUtils.showTextRes(R.string.login_old_password);
        } else if (TextUtils.isEmpty(newPsw))
        {
            ToastUtils.showTextRes(R.string.login_new_password);
        } else if (!RegexValidator.isAlphanumeric(newPsw)
                || (newPsw.length() < MIN_PSW_LENGTH || newPsw.length() > 16))
        {
            ToastUtils.showTextRes(R.string.format_dialog_txt);
            newPswEditText.setText("");
        } else
        {
            // Both passwords are encoded but, unlike on the phone-number screen, not upper-cased.
            // The id argument is 0 and the last two strings are empty.
            ApiClient.getInstance().sendChangeUserInfo(new ChangePswCallback(this), ChangeType.Password,
                    PasswordEncoder.encode(newPsw), PasswordEncoder.encode(oldPsw), 0l, "", "");
        }
    }

    /**
     * Posts PasswordChangedEvent through EventBus.getDefault().post before opening login, then finishes this
     * screen.
     */
    final void returnToLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        // The event is posted before the login screen starts and this screen finishes.
        EventBus.getDefault().post(new PasswordChangedEvent());
        startActivity(intent);
        finish();
    }

}
