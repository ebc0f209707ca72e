/*
 * Shows the signed-in user's profile and lets the user change the avatar, gender, birthday or
 * phone number, or log out. initData fills the fields by role from AccountManager and sets up the
 * class row, while initViews shows or hides rows by role. An avatar change runs through
 * AlbumActivity, then ImageUploader with UserAvatarFileListener, then uploadAvatar with
 * AvatarUpdateCallback, and ends in onEventMainThread. avatarUploading and the tagged progress
 * dialog tie these steps together. Gender and birthday edits go through callbacks into
 * updateUserInfo.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.model.StringHolder;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.common.AlbumActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.PopupUtils;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.thrift.cloudcampus.ChangeType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.Gender;

public class UserDetailsActivity extends TitleBarActivity {
	/**
	 * Used by onPostResume and hideProgress to find out whether the upload dialog is
	 * currently shown.
	 */
	private static final String PROGRESS_TAG = "progressDialogFragments";
    static final String TAG = UserDetailsActivity.class.getSimpleName();

    @ViewInject(R.id.userdetails_childInfo)
    private View    childInfoLayout;
    @ViewInject(R.id.parent_phone_number)
    private TextView parentPhoneText;

    @ViewInject(R.id.account_layout)
    private RelativeLayout accountLayout;
    @ViewInject(R.id.line_below_gender)
    private View genderDivider;
    @ViewInject(R.id.line_below_birthday)
    private View birthdayDivider;
    @ViewInject(R.id.user_class)
    private TextView classText;
    @ViewInject(R.id.item_exitlogin)
    private View exitLoginItem;
    @ViewInject(R.id.userdetails_gender_layout)
    private RelativeLayout genderLayout;
    @ViewInject(R.id.student_view_for_parent_info)
    private LinearLayout parentInfoLayout;
    @ViewInject(R.id.userdetails_birthday_layout)
    private RelativeLayout birthdayLayout;
    /**
     * Package-private so that BirthdayPickCallback can write the picked date into it.
     */
    @ViewInject(R.id.user_birthday)
    TextView                  birthdayText;
    @ViewInject(R.id.user_class_right_arrow)
    private ImageView         classArrow;
    @ViewInject(R.id.user_class)
    private TextView classNameText;
    @ViewInject(R.id.user_class_list_layout)
    private RelativeLayout classListLayout;
    @ViewInject(R.id.gender_arrow)
    private ImageView genderArrow;
    @ViewInject(R.id.birthday_arrow)
    private ImageView birthdayArrow;
    @ViewInject(R.id.account_arrow)
    private ImageView accountArrow;
    @ViewInject(R.id.user_account_tv)
    private TextView accountLabelText;
    @ViewInject(R.id.school_manager_role_layout)
    private LinearLayout      schoolRoleLayout;
    @ViewInject(R.id.school_manager_role_job)
    private TextView schoolRoleText;

    @ViewInject(R.id.titleBar_left_btn)
    private ImageButton     backButton;
    @ViewInject(R.id.user_image_avatar)
    private CircleUrlImageView avatarImage;
    @ViewInject(R.id.user_account)
    private TextView accountNameText;
    @ViewInject(R.id.user_name)
    private TextView nameText;
    @ViewInject(R.id.user_gender)
    TextView                  genderText;
    @ViewInject(R.id.user_school)
    private TextView schoolText;
    @ViewInject(R.id.userinfo_part2)
    private View              infoPart2;
    @ViewInject(R.id.userinfo_part3)
    private View infoPart3;

    /**
     * Set in onActivityResult and consumed in onPostResume, where the dialog can be shown.
     */
    private boolean avatarUploading =false;

    @Override
    public void setupTitle() {
        setTitleText(R.string.user_info);
        showBackButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_userinfo;
    }

    /**
     * The profile is filled only when isLogin is true and CollectionUtils.isNotEmpty accepts the
     * role; otherwise only a toast is shown. A role outside the four branches leaves the fields as
     * laid out.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        AccountManager accountManager = AccountManager.getInstance();
        Role role = accountManager.getRole();
        UserInfo info;
        if(accountManager.isLogin()  && CollectionUtils.isNotEmpty(role)){
            info = accountManager.getCurrentUser();
        if(role.equals(Role.Teacher)){
            //老师登陆
            fillTeacherInfo(info);
        }else if(role.equals(Role.Parent)){
            //家长登陆
            fillParentInfo(info);
        }else if(role.equals(Role.Student)){
            //学生登陆
            fillStudentInfo(info);
        }else if(role.equals(Role.SchoolManager)||role.equals(Role.Staff)){
            //校长或者员工登陆
            fillSchoolManagerInfo(info);
        }
        }else {
            ToastUtils.showToast(R.string.no_userinfo);
        }

        /**
         * 显示用户班级
         */
        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        // This block runs whether or not the profile was filled above. It does nothing when the
        // user or the class name string is empty.
        if (CollectionUtils.isNotEmpty(userInfo) && CollectionUtils.isNotEmpty(userInfo.getClassNames())) {
            // Class names arrive as one space-separated string. For example, "A B" splits into two
            // names and switches the row to list mode, while "A" alone stays a single inline
            // entry.
            String[] classNames = userInfo.getClassNames().split(" ");
            if (classNames.length > 1) {
                // With several classes, the inline name is hidden, an arrow is shown and tapping
                // the row opens the full list through ClassListClickListener.
                classNameText.setVisibility(View.GONE);
                classArrow.setVisibility(View.VISIBLE);
                classListLayout.setOnClickListener(new ClassListClickListener(this, classNames));
            } else {
                // A single class is shown inline from the unsplit string, with no arrow and no
                // click listener set here.
                classNameText.setVisibility(View.VISIBLE);
                classArrow.setVisibility(View.GONE);
                classNameText.setText(userInfo.getClassNames());
            }
        }
    }

    /**
     * Adjusts row visibility by role. For any other role, or a null role, no row is touched,
     * because each check calls equals on the enum constant.
     */
    @Override
    public void initViews() {
        Role role = AccountManager.getInstance().getRole();
            if(Role.Teacher.equals(role)) {
                    genderDivider.setVisibility(View.GONE);
                    birthdayDivider.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.GONE);
            }else if(Role.Parent.equals(role)) {
                ((LinearLayout.LayoutParams)infoPart2.getLayoutParams()).topMargin = 0;
                // Parents get the child info section plus visible gender, birthday and account
                // rows. The cast just above requires infoPart2's parent to be a LinearLayout.
                childInfoLayout.setVisibility(View.VISIBLE);
                    genderLayout.setVisibility(View.VISIBLE);
                    birthdayLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.VISIBLE);
            }else if(Role.Student.equals(role)) {
                    // Students see gender, birthday and account as read-only rows: the rows are
                    // unclickable, their arrows are hidden and the account label is switched. The
                    // parent info block is shown as well.
                    birthdayLayout.setClickable(false);
                    genderLayout.setClickable(false);
                    accountLayout.setVisibility(View.VISIBLE);
                    parentInfoLayout.setVisibility(View.VISIBLE);
                    genderLayout.setVisibility(View.VISIBLE);
                    genderArrow.setVisibility(View.GONE);
                    accountArrow.setVisibility(View.GONE);
                    birthdayArrow.setVisibility(View.GONE);
                    accountLabelText.setText(R.string.account);
            }else if(Role.SchoolManager.equals(role) || Role.Staff.equals(role)) {
                    // School managers and staff see the role line instead of the account row.
                    genderDivider.setVisibility(View.GONE);
                    birthdayDivider.setVisibility(View.GONE);
                    schoolRoleLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
            }
    }

    private void fillStudentInfo(UserInfo info){
        // A failure while setting the avatar URL is only logged, so the remaining fields are still
        // filled.
        try {
            avatarImage.setUrl(info.getAvatarURL());
        } catch (Exception ex) {
            Logger.error(TAG, "头像暂不显示", ex);
        }
        String accountName = info.getAccountName();
        accountNameText.setText(accountName);
        nameText.setText(info.getNickName().trim());
        setGender(info.getGender());
        birthdayText.setText(formatBirthday(info.getBirthday(),info.getRole()));
        schoolText.setText(info.getSchoolName());
        classText.setText(info.getClassNames());
        parentPhoneText.setText(info.getMobilePhone());
    }

    /**
     * Parent variant of the profile fill; unlike the student variant it does not touch the parent
     * phone field.
     */
    private void fillParentInfo(UserInfo info){
        try {
            avatarImage.setUrl(info.getAvatarURL());
        } catch (Exception ex) {
            Logger.error(TAG, "头像暂不显示", ex);
        }
        accountNameText.setText(info.getAccountName());
        String nickName = info.getNickName().trim();
        if(!TextUtils.isEmpty(nickName)){
            // Every occurrence of the literal is removed from the trimmed nickname and the result
            // is trimmed again, so a nickname made only of that literal shows as empty.
            String parentName = nickName.replace("家长", "").trim();
            nameText.setText(parentName);
        }else {
            nameText.setText("");
        }
        setGender(info.getGender());
        birthdayText.setText(formatBirthday(info.getBirthday(),info.getRole()));
        schoolText.setText(info.getSchoolName());
        classText.setText(info.getClassNames());
    }

    /**
     * Sets only the avatar, account, name, school and class fields; gender and birthday stay as
     * laid out. fillSchoolManagerInfo reuses this method.
     */
    private void fillTeacherInfo(UserInfo info){
        try {
            avatarImage.setUrl(info.getAvatarURL());
        } catch (Exception ex) {
            Logger.error(TAG, "头像暂不显示", ex);
        }
        accountNameText.setText(info.getAccountName());
        nameText.setText(info.getNickName());
        schoolText.setText(info.getSchoolName());
        classText.setText(info.getClassNames());
    }

    /**
     * Unknown shows a red prompt to set the gender, while Male and Female show black text. Any
     * other value leaves the field unchanged.
     */
    private void setGender(Gender gender) {
        switch (gender) {
            case Male:
                genderText.setText("男");
                genderText.setTextColor(getResources().getColor(R.color.black));
                break;

            case Female:
                genderText.setText("女");
                genderText.setTextColor(getResources().getColor(R.color.black));
                break;
            case Unknown:
                genderText.setText("点击设置性别");
                genderText.setTextColor(getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * Returns the text for the birthday field and sets the row visibility as a side effect. The
     * row is first made visible. A null value, or one not exactly ten characters long, returns a
     * set-birthday prompt, and for students the row is hidden instead.
     */
    private String formatBirthday(String birthdayStr,Role role) {
        birthdayLayout.setVisibility(View.VISIBLE);
        // For example, a stored value of exactly ten characters is returned as is, while an empty
        // string fails the length check and gets the prompt.
        if (birthdayStr == null || birthdayStr.length() != 10) {
            if(role.equals(Role.Student)){
                birthdayLayout.setVisibility(View.GONE);
            }
            return "点击设置生日";
        }
        return birthdayStr;
    }

    /**
     * 头像点击
     * 更换头像
     */
    @OnClick(R.id.user_image_avatar_layout)
    public void changeAvatar(View v) {
        // 203 must match the case in onActivityResult. The report event is sent once the album has
        // been launched.
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra(AlbumActivity.EXTRA_CLIP_PIC, true);
        startActivityForResult(intent, 203);
        ReportEvent.USER_DETAIL_CHANGE_AVATAR.report();
    }

    // the progress dialog is shown here because fragments cannot be shown from onActivityResult
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after onActivityResult when returning from the album. It clears the flag so the
        // dialog is shown at most once per upload, and skips the dialog if one tagged PROGRESS_TAG
        // already exists.
        if(avatarUploading){
            avatarUploading = false;
            if (getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG) == null) {
                DialogManager.getInstance().showLoadingWithTag("头像上传中...", getSupportFragmentManager(), PROGRESS_TAG);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 203:
                // Stays null for any result code other than the two below, for example a cancel,
                // so no upload starts.
                String filePath = null;
                // result code 1: picture taken with the camera
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    filePath = data.getStringExtra(AlbumActivity.EXTRA_CAMERA_FILE);
                } else if (resultCode == Activity.RESULT_OK) {
                    filePath = data.getStringExtra(AlbumActivity.EXTRA_SELECTED_PIC);
                }
                // Only a non-empty path sets the flag and starts the upload; the dialog itself
                // appears later in onPostResume.
                if (filePath != null && !"".equals(filePath)) {
                    avatarUploading = true;
                    ImageUploader.getInstance().uploadAvatar(new UserAvatarFileListener(this, filePath), filePath);
                }
                break;
        }
    }

    /**
     * Dismisses through DialogManager when the activity is finishing or the tagged progress dialog
     * is present. Otherwise calling it has no effect.
     */
    final void hideProgress() {
        if (this.isFinishing() || getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG) != null) {
            DialogManager.getInstance().dismissLoading();
        }
    }

    /**
     * greenrobot EventBus delivers StringHolder posts to a method with this name on the main
     * thread. AvatarUpdateCallback posts one after both a successful and a failed server reply, so
     * the progress dialog is hidden either way. A non-null value is then shown in the avatar view
     * and stored as the avatar URL in AccountManager and in AddressBookCache under the current
     * user id.
     */
    public void onEventMainThread(StringHolder event) {
        hideProgress();
        if (event.value != null) {
            ImageLoader.getInstance().displayImage(event.value, avatarImage, ImageLoaderHelper.getEmptyUriAvatarOptions());
            AccountManager.getInstance().setAvatarURL(event.value);
            AddressBookCache.getInstance().updateAvatarUrl(AccountManager.getInstance().getUserId(), event.value);
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Sends the uploaded image URL as the new avatar through sendChangeUserInfo, with the
     * remaining arguments set to the same empty strings and 0L that UploadAvatarActivity passes.
     */
    void uploadAvatar(String fileNmae) {
        ApiClient.getInstance().sendChangeUserInfo(new AvatarUpdateCallback(this, fileNmae), ChangeType.Avatar, fileNmae, "", 0L, "", "");
    }


    @OnClick(R.id.item_exitlogin)
    public void loginOut(View v) {
        // Logout goes through a confirmation sheet; the logout action itself sits in
        // LogoutClickListener.
        showLogoutDialog();
    }

    /**
     * 性别点击
     */
    @OnClick(R.id.userdetails_gender_layout)
    public void changeGender(View v) {
        // Taps by a student open nothing; every other role gets the gender sheet.
        if (Role.Student != AccountManager.getInstance().getRole()) {
            showGenderDialog();
        }
    }

    /**
     * 账号点击（家长的账号行带箭头）
     * 修改手机号
     */
    @OnClick(R.id.account_layout)
    public void changePhoneNumber(View v) {
        // Students see the account row without its arrow and cannot change it.
        if (Role.Student != AccountManager.getInstance().getRole()) {
            // The account name is passed to ChangePhoneNumberActivity under the key userId.
            Intent intent = new Intent(this, ChangePhoneNumberActivity.class);
            intent.putExtra("userId", AccountManager.getInstance().getAccountName());
            startActivity(intent);
        }
    }

    /**
     * 生日点击
     */
    @OnClick(R.id.userdetails_birthday_layout)
    public void changeBirthday(View v) {
        // No role check is made here. The picked date comes back through BirthdayPickCallback,
        // which shows it and sends it through updateUserInfo.
        PopupUtils.showDatePicker(birthdayText, new BirthdayPickCallback(this));
    }

    /**
     * Implemented by BirthdayPickCallback, which both shows and sends displayStr.
     */
    public interface BirthdayPickListener {
        void onDatePicked(String birthday, String displayStr);
    }

    /**
     * Sets the role line from the user's tag and hides the third info block, then fills the shared
     * fields through fillTeacherInfo.
     */
    public void fillSchoolManagerInfo(UserInfo info){
        this.schoolRoleText.setText(info.getTag());
        infoPart3.setVisibility(View.GONE);
        fillTeacherInfo(info);
    }

    /**
     * Shows a cancellable action sheet with one logout item and red cancel text.
     */
    public void showLogoutDialog(){
        ActionSheetDialog.create(this, getSupportFragmentManager())
                .setCancelText("取消")
                .setItems(new String[]{"退出登录"})
                .setCancelTextColor(getResources().getColor(R.color.btn_text_red))
                .setCancelable(true)
                .setOnItemClickListener(new LogoutClickListener(this))
                .show();
    }

    /**
     * Offers male and female in that order with no title; the chosen item is handled by
     * GenderClickListener.
     */
    private void showGenderDialog() {
        ActionSheetDialog.create(UserDetailsActivity.this, getSupportFragmentManager())
                .setShowTitle(false)
                .setItems(getString(R.string.male), getString(R.string.female))
                .setCancelable(true)
                .setOnItemClickListener(new GenderClickListener(this))
                .show();
    }

    /**
     * Sends one profile change to the server. changeType.getValue() selects the field, gender or
     * value carries the new content, and the other arguments are 0 or null. ModifyUserInfoCallback
     * receives the type, value and gender.
     */
    void updateUserInfo(ChangeType changeType, Gender gender, String value){
        ApiClient.getInstance().sendModifyUserInfo(new ModifyUserInfoCallback(this, changeType, value, gender), changeType.getValue(), 0, null, null, gender, null, value);
    }
}
