package com.qualatec.hexiaoyuan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.toast.ToastUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.NetworkMonitor;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountInfoBean;
import com.qualatec.hexiaoyuan.module.report.LoginDurationTimer;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.NetConfig;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.me.ForgetPasswordActivity;
import com.qualatec.hexiaoyuan.ui.me.SettingPasswordAcivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.RegexValidator;
import com.qualatec.hexiaoyuan.utils.ViewUtils;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the login screen. initData loads the saved accounts and takes the first as current.
 * initViews builds a pager of avatar pages from accounts with a valid current user, adding a blank
 * new-account page when there are none. onUsernameChanged enables the login button from two
 * validity flags and moves the pager to the typed account's avatar, or to the blank page. login
 * checks the fields and calls AccountManager with the current account's tokens, and goAfterLogin
 * opens password setup or the main screen. In debug builds, a network environment picker can
 * appear first.
 */
public class LoginActivity extends TitleBarActivity
        implements View.OnClickListener,
        ActionSheetDialog.ActionSheetListener{

    protected static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * One avatar page, holding an account name and an avatar URL. equals compares accountName, so
     * indexOf finds a page by name alone.
     */
    static class AvatarItem {
        String accountName;
        String avatarURL;

        AvatarItem(String accountName, String avatarURL) {
            this.accountName = accountName;
            this.avatarURL = avatarURL;
        }

        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }
            // accountName on this side is dereferenced, so it must not be null; an object that is
            // not an AvatarItem falls back to Object.equals, which is identity.
            if (object instanceof AvatarItem
                    && this.accountName.equals(((AvatarItem) object).accountName)) {
                return true;
            } else {
                return super.equals(object);
            }
        }
    }

    @ViewInject(R.id.tv_login_forget)
    private TextView forgetPasswordView;

    @ViewInject(R.id.btn_login)
    Button loginButton;
    @ViewInject(R.id.edit_login_username)
    EditText usernameEdit;
    @ViewInject(R.id.edit_login_password)
    TextView passwordEdit;
    /**
     * The saved accounts read from AccountManager in initData; this list may be null or empty.
     */
    private List<AccountInfoBean> accounts;

    @ViewInject(R.id.login_avatar_left_arrow)
    ImageView leftArrow;
    @ViewInject(R.id.login_avatar_right_arrow)
    ImageView rightArrow;
    @ViewInject(R.id.login_avatar_view_pager)
    private ViewPager avatarPager;
    AvatarPagerAdapter avatarAdapter;
    private AccountInfoBean currentAccount;
    /**
     * The trimmed password from the latest login attempt. It is kept so that goAfterLogin can hand
     * it to password setup.
     */
    private String password;


    /**
     * onUsernameChanged enables the login button only when both flags are true.
     */
    boolean usernameValid = false;
    boolean passwordValid = false;
    static final int MIN_PASSWORD_LENGTH = 6;
    static final int MAX_PASSWORD_LENGTH = 16;
    LoginDurationTimer loginReporter = new LoginDurationTimer();

    /**
     * The pages shown by avatarPager. The adapter holds this same list, so any change needs
     * notifyDataSetChanged.
     */
    List<AvatarItem> avatarItems = new ArrayList<>();
    /**
     * The single shared blank item for a name with no saved account. Its accountName is
     * overwritten with the typed text, and it is appended to the end of avatarItems only when the
     * last item does not already equal it.
     */
    AvatarItem newAccountItem = new AvatarItem("", "");

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void setupTitle() {
        this.setTitleText(R.string.login_title_center);
    }

    @Override
    public void initData(Bundle b) {
        checkNetEnvironment();
        accounts = AccountManager.getInstance().getAccountList();
        if (accounts != null && accounts.size() > 0) {
            // The first saved account becomes current. Its name fills the username field, and its
            // tokens are sent on every login attempt.
            currentAccount = accounts.get(0);
        }
    }

    public void checkNetEnvironment() {
        boolean isExists = PreferenceUtil.exists(this, "netEnvironment");
        Logger.info(TAG, "isExists:" + isExists);
        // The picker appears only in debug builds, and only while no netEnvironment preference is
        // stored.
        if (AppConfig.isDebug() && !isExists) {
            DialogManager.getInstance().setFragmentManager(this.getSupportFragmentManager())
                    .showEnvPicker(this, this);
        }
    }

    @Override
    public void initViews() {
        ViewUtils.appendUnderlined(forgetPasswordView,
                getString(R.string.login_forget_password));

        usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
        passwordEdit .addTextChangedListener(new PasswordTextWatcher(this));

        // Only accounts that pass hasValidUser get a page. The avatar URL comes from the user at
        // currentUserIndex.
        if (CollectionUtils.isNotEmpty(accounts)) {
            for (AccountInfoBean account : accounts) {
                if (hasValidUser(account)) {
                    String name = account.accountName;
                    String avatarURL =
                            account.userInfoList.get(account.currentUserIndex).userInfo.getAvatarURL();
                    avatarItems.add(new AvatarItem(name, avatarURL));
                }
            }
        }
        // The pager is never left empty: with no usable account, the blank new-account item
        // becomes its only page.
        if (avatarItems.size() == 0) {
            avatarItems.add(newAccountItem);
        }
        if (currentAccount != null) {
            usernameEdit.setText(currentAccount.accountName);
            // Places the cursor after the prefilled name.
            usernameEdit.setSelection(currentAccount.accountName.length());
        }
        setupAvatarPager();

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }


    private void setupAvatarPager() {
        avatarAdapter = new AvatarPagerAdapter(avatarItems);
        avatarPager.setAdapter(avatarAdapter);
        // The transformer is not attached to the pager; transformPages applies it to each child by
        // hand.
        pageTransformer = new ZoomPageTransformer();

        // findAvatarItem yields null when the current account has no valid user, and
        // selectAvatarItem decides which page to show through CollectionUtils.isEmpty.
        selectAvatarItem(findAvatarItem(this.currentAccount));
        // The listener is attached after the first selection, so that initial setCurrentItem does
        // not reach it.
        avatarPager.setOnPageChangeListener(new LoginPageChangeListener(this));
    }

    /**
     * Hides any arrow that would page past an end. With 3 items, position 0 shows only the right
     * arrow, position 2 only the left, and position 1 both. A single item, or -1 from indexOf,
     * hides both.
     */
    void updateArrowVisibility(int position) {
        if (avatarItems.size() == 1) {
            hideArrows();
        } else if (position == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (position == avatarItems.size() - 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else if (position > 0 && position < avatarItems.size() - 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            hideArrows();
        }
    }

    /**
     * Builds a new item from the current user's UserInfo. The name here comes from
     * UserInfo.accountName, while initViews uses AccountInfoBean.accountName, so indexOf finds the
     * page only when the two agree.
     */
    private AvatarItem findAvatarItem(AccountInfoBean account) {
        AvatarItem avatarItem = null;

        if (hasValidUser(account)) {
            UserInfo userInfo = account.userInfoList.get(account.currentUserIndex).userInfo;
            String name = userInfo.accountName;
            String avatarURL = userInfo.avatarURL;
            avatarItem = new AvatarItem(name, avatarURL);
        }

        return avatarItem;
    }

    private void selectAvatarItem(AvatarItem item) {
        // Branch for no matching account: the blank item is appended if it is not already last,
        // and the last page is selected.
        if (CollectionUtils.isEmpty(item)) {
            hideArrows();

            if (!avatarItems.get(avatarItems.size() - 1).equals(newAccountItem)) {
                // The shared item takes the typed name, so later equals checks compare against
                // that text.
                newAccountItem.accountName = usernameEdit.getText().toString().trim();
                avatarItems.add(newAccountItem);
                // The adapter reads avatarItems directly. Because getItemPosition returns
                // POSITION_NONE, this call makes the pager rebuild every page.
                avatarAdapter.notifyDataSetChanged();
            }

            updateArrowVisibility(avatarItems.size() - 1);
            avatarPager.setCurrentItem(avatarItems.size() - 1);
        } else {
            // indexOf matches by accountName through AvatarItem.equals. A result of -1 hides both
            // arrows and leaves the current page unchanged.
            int index = avatarItems.indexOf(item);
            updateArrowVisibility(index);
            if (index >= 0) {
                avatarPager.setCurrentItem(index);
            }
        }
    }

    private void hideArrows() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_avatar_left_arrow:
                // There is no bounds check here: ViewPager clamps the target to a valid page, and
                // the arrows are hidden at the ends.
                avatarPager.setCurrentItem(avatarPager.getCurrentItem() - 1);
                break;
            case R.id.login_avatar_right_arrow:
                avatarPager.setCurrentItem(avatarPager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * True when the account exists, its currentUserIndex is at least 0, its userInfoList is
     * non-empty and the entry at that index is non-null. Callers read userInfo from that entry
     * only after this check passes.
     */
    private boolean hasValidUser(AccountInfoBean account) {
        return account != null
                && account.currentUserIndex > -1
                && CollectionUtils.isNotEmpty(account.userInfoList)
                && account.userInfoList.get(account.currentUserIndex) != null;
    }

    ZoomPageTransformer pageTransformer;

    /**
     * The support library here has no ViewPager.setPageTransformer, so the pages are transformed
     * on each scroll: a page's position is its left edge relative to the scrolled-to page, in
     * page widths (0 in the centre, -1 one page to the left).
     */
    final void transformPages() {
        int width = avatarPager.getWidth();
        // Skips work until the pager has been laid out and the transformer exists. A width of 0
        // would make the division below yield an infinite or NaN position.
        if (pageTransformer == null || width == 0) {
            return;
        }
        for (int i = 0; i < avatarPager.getChildCount(); i++) {
            View page = avatarPager.getChildAt(i);
            // Example: a width of 1000, a page left of 2000 and a scrollX of 1000 give position
            // 1.0, the page just right of centre.
            pageTransformer.transformPage(page, (float) (page.getLeft() - avatarPager.getScrollX()) / width);
        }
    }

    class ZoomPageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float HALF_ALPHA = 0.5f;

        /**
         * setAlpha, setTranslationX and setScaleX/Y need API 11, hence the NewApi suppression.
         */
        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Pages more than one width away are made fully transparent.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: position 0.5 gives a scale of max(0.85, 0.5) = 0.85. For a 300-wide,
                // 200-high page the margins are 22.5 and 15, so the translation is -22.5 + 7.5 =
                // -15. The alpha is 0.5 at scale 0.85 and 1 at scale 1.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages on the left shift right and pages on the right shift left, pulling the
                // shrunk neighbours toward the centre.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(HALF_ALPHA + (scaleFactor - MIN_SCALE)
                        / (1 - MIN_SCALE) * (1 - HALF_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Inflates a new view for each position rather than reusing one. Together with POSITION_NONE,
     * every notifyDataSetChanged re-creates all pages.
     */
    class AvatarPagerAdapter extends PagerAdapter {
        List<AvatarItem> items;

        public AvatarPagerAdapter(List<AvatarItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.login_avatar_img, null);
            CircleUrlImageView imageView = (CircleUrlImageView) view.findViewById(R.id.login_avatar_img_view);
            AvatarItem item = items.get(position);
            // An item CollectionUtils counts as empty, or an empty URL, falls back to the bundled
            // login_avatar drawable; the blank new-account item has an empty URL.
            String url = CollectionUtils.isEmpty(item) ? "" : item.avatarURL;
            if (CollectionUtils.isNotEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, imageView,
                        ImageLoaderHelper.getLoginAvatarOptions());
            } else {
                imageView.setImageResource(R.drawable.login_avatar);
            }

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the view itself as the key, so both of these checks hold for
            // pages this adapter created.
            if (container instanceof ViewPager
                    && object instanceof View) {
                ((ViewPager) container).removeView((View) object);
                Logger.info(TAG, "container instanceof ViewPager");
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Each call re-evaluates the button, then moves the pager to the typed account's page, or to
     * the blank page when no account matches.
     */
    final void onUsernameChanged() {
        loginButton.setEnabled(usernameValid && passwordValid);

        String accountName = usernameEdit.getText().toString();
        // The match is exact and case-sensitive through String.equals; an empty name or no saved
        // accounts gives null.
        AccountInfoBean account = findAccountByName(accountName);
        AvatarItem item = findAvatarItem(account);
        selectAvatarItem(item);
    }

    private AccountInfoBean findAccountByName(String accountName) {
        AccountInfoBean account = null;
        if (CollectionUtils.isNotEmpty(accountName) && CollectionUtils.isNotEmpty(accounts)) {
            for (AccountInfoBean a : accounts) {
                if (a.accountName.equals(accountName)) {
                    account = a;
                    break;
                }
            }
        }
        return account;
    }

    @OnClick(R.id.tv_login_forget)
    public void forgetPassword(View view) {
        ReportEvent.FORGET_PASSWD.report();
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("userId", usernameEdit.getText().toString());
        startActivity(intent);
    }

    @OnClick(R.id.btn_login)
    public void login(View view) {

        // With no network, nothing happens at all, not even a toast.
        if (NetworkMonitor.isNetworkAvailable()) {
            //校验用户名
            String usename = usernameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(usename)) {
                ToastUtils.showToast(R.string.login_no_username);
                return;
            }

            password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(R.string.login_no_password);
                return;
            } else if (!RegexValidator.isAlphanumeric(password)) {
                ToastUtils.showToast(R.string.format_dialog_txt);
                passwordEdit.setText("");
                return;
            }

            // The report timer starts before the call, and the wall-clock start time goes to
            // LoginCallback.
            loginReporter.start();
            long start = System.currentTimeMillis();
            // The tokens come from the account picked in initData, not from one matching the typed
            // name. With no saved accounts, empty strings are sent.
            String token = currentAccount != null ? currentAccount.token : "";
            String refreshToken = currentAccount != null ? currentAccount.refreshToken : "";
            AccountManager.getInstance().login(new LoginCallback(this, start), usename, password,
                    token, refreshToken);
            // The loading dialog is shown only after the login request has been issued.
            DialogManager.getInstance().showLoading(getString(R.string.progressbar_dialog_txt),
                    this.getSupportFragmentManager());
        }
    }

    void goAfterLogin(boolean isFirstLogin) {
        // A first login opens password setup with the entered password. Both paths then call
        // finish, so the login screen leaves the back stack.
        if (isFirstLogin) {
            Logger.info(TAG, "isFirstLogin");
            Intent intent = new Intent(this, SettingPasswordAcivity.class);
            intent.putExtra("password", password);
            startActivity(intent);
        } else {
            Logger.info(TAG, "is not FirstLogin");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, int position) {
        // position indexes the net_env_addr array. An empty entry opens a dialog for typing a
        // custom address, and any other entry becomes NetConfig's host directly.
        String[] netAddresses = this.getResources().getStringArray(R.array.net_env_addr);
        String netAddress = netAddresses[position];
        if (CollectionUtils.isEmpty(netAddress)) {
            showNetEnvDialog();
        } else {
            NetConfig.setHost(netAddress);
        }
    }

    @Override
    public void onDismiss(ActionSheetDialog dialog, boolean cancelled) {
    }

    private void showNetEnvDialog() {
        final EditText text = new EditText(this);
        text.setText("http://");
        text.setSelection(text.length());
        new AlertDialog.Builder(this)
                .setTitle("输入新环境地址:").setView(text)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new ServerAddressDialogListener(this, text))
                .setNegativeButton("取消", null).show();
    }
}
