/*
 * Screen for entering a new password. initData reads actionId, the SMS code, the user id and the
 * old password from the intent, and sets isFirstSetting from whether an account is logged in.
 * setupTitle reads isFirstSetting, so the title and the skip button depend on initData having run
 * first. A logged-in user sees a skip button leading to avatar upload and submits with
 * ChangeType.Password; otherwise the SMS-based type is used. The sure button follows passwordValid
 * through updateSureButton, and the submit sends both encoded passwords to SetPasswordCallback.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.toast.PasswordEncoder;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.RegexValidator;
import com.qualatec.thrift.cloudcampus.ChangeType;

/**
 * 重新设置密码
 */
public class SettingPasswordAcivity extends TitleBarActivity {

    static final int MIN_PASSWORD_LENGTH = 6;
    static final int MAX_PASSWORD_LENGTH = 16;
    /**
     * Drives the enabled state of the sure button through updateSureButton.
     */
    boolean passwordValid = false;
    @ViewInject(R.id.edit_set_password)
    private EditText passwordEdit;
    @ViewInject(R.id.ImgView_seePassword)
    private ImageView eyeIcon;
    @ViewInject(R.id.btn_sure)
    private Button sureButton;
    @ViewInject(R.id.tv_settingPw)
    private TextView settingTitle;
    /**
     * Starts true, so the first tap on the eye switches the field to hidden password input.
     */
    private boolean passwordVisible = true;
    private String userId;
    private Long actionId;
    private String validateCode;
    /**
     * True whenever an account is logged in, not only on a user's first setting.
     */
    private boolean isFirstSetting = false;
    private String password;


    @Override
    public void setupTitle() {
        // 点击返回
        showBackButton();
        if (!isFirstSetting) {
            setTitleText(R.string.login_reset_password);
            // An empty right text leaves no skip button on the reset path.
            setRightText("");
            settingTitle.setVisibility(View.INVISIBLE);
        } else {
            setTitleText(R.string.login_setting_password);
            setRightText("跳过");

        }
    }
    @Override
    public void initViews(){
        super.initViews();
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Becomes 0 when the intent has no actionId.
        actionId = getIntent().getLongExtra("actionId", 0);
        validateCode = getIntent().getStringExtra("validate");
        userId = getIntent().getStringExtra("userId");
        isFirstSetting = AccountManager.getInstance().isLogin();
        password = getIntent().getStringExtra("password");
    }
    @Override
    public void onRightClick(View v) {
    	ReportEvent.MODIFY_PASSWD_INGORE.report();
        goToUploadAvatar();
    }

    final void goToUploadAvatar() {
        Intent intent = new Intent(this, UploadAvatarActivity.class);
        startActivity(intent);
        finish();
    }

    final void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settingpw;
    }

    @OnClick(R.id.ImgView_seePassword)
    public void showPassword(View view) {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeIcon.setImageResource(R.drawable.login_eye_press);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeIcon.setImageResource(R.drawable.login_eye_nor);
        }
        // Changing the input type moves the cursor, so it is put back at the end.
        passwordEdit.setSelection(passwordEdit.getText().length());

    }

    @OnClick(R.id.btn_sure)
    public void surePassword(View v) {
    	ReportEvent.MODIFY_PASSWD_OK.report();
    	ChangeType changetype = ChangeType.PasswordSMS;
    	String password = passwordEdit.getText().toString();
    	// A logged-in user changes the password directly; otherwise the SMS type is kept, which
    	// uses actionId and validateCode.
    	if(isFirstSetting){
    		changetype = ChangeType.Password;
    	}
        // Only the alphanumeric check is applied here; failing input shows a toast and sends
        // nothing.
        if(!RegexValidator.isAlphanumeric(password))
        {
            ToastUtils.show(R.string.format_dialog_txt);
        }
        else {
            // Both the new password and the password from the intent are encoded with
            // PasswordEncoder before sending.
            ApiClient.getInstance().sendChangeUserInfo(new SetPasswordCallback(this), changetype, PasswordEncoder.encode(password), PasswordEncoder.encode(this.password), actionId, validateCode,userId);
        }
    }
    final void updateSureButton(){
        sureButton.setEnabled(passwordValid);
    }
}
