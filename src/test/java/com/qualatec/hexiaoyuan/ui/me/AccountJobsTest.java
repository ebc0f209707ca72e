/*
 * Exercises the me tab's account flows against the test server. They cover a first login that sets
 * a password and uploads an avatar, a reset by SMS code, switching children, changing the password
 * and the phone number, editing profile details, and logging out. Before and after every test,
 * clean logs out and deletes all saved accounts. forResult launches a screen another started for a
 * result and feeds its result back. pickAvatar nests forResult twice, album then clipper, with
 * AlbumProvider serving one picture through MediaStore. sheetItem, dialogShows and shows find
 * dialogs by fragment tag and by visible text.
 */
package com.qualatec.hexiaoyuan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountInfoBean;
import com.qualatec.hexiaoyuan.data.GlobalDatabaseHelper;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.MainActivity;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.thrift.common.Gender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import campus.CampusState;

/** The account jobs of the me tab, from the login screen on. */
public class AccountJobsTest extends AppTestBase {

    /** The device's album: MediaStore answers AlbumActivity with one picture. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * Robolectric creates the provider instance itself, so the picture path is handed over in
         * this static field, which pickAvatar sets before registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same single row whatever the uri or selection. The caller's
            // projection must have exactly two columns, the path and the bucket name, or addRow
            // throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing; the album is only read.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the screen {@code from} started for a result, lets {@code act} work it, and hands its result back. */
    static void forResult(Activity from, Consumer<Activity> act) {
        // getNextStartedActivityForResult removes the start from the for-result queue, and the
        // non-null check fails the test when the click started nothing for a result.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        // Leaving this entry queued would hand the same start to a later getNextStartedActivity
        // call.
        shadowOf(from).getNextStartedActivity(); // the same start, in the list of all starts
        Activity screen;
        try {
            // The screen's class is loaded by name from the intent's component, so any activity
            // started this way can be launched with the very intent that started it.
            screen = launch(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        act.accept(screen);
        // act must end with the screen finishing; the wait polls isFinishing.
        waitUntil("the screen to finish", screen::isFinishing);
        // The screen's result code and result intent reach from's onActivityResult together with
        // the original intent, as on a real return.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** After a click on an avatar entry: picks the album's one picture and clips it. */
    void pickAvatar(Activity from) throws IOException {
        // The picture file is written under the app's files directory with the server's own avatar
        // bytes, so the later upload sends an image the server recognises.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/a.png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        out.write(server.getState().picture("avatar"));
        out.close();
        // The path is set before the provider is registered, so the very first album query already
        // returns it.
        AlbumProvider.path = picture.getPath();
        // Registering under MediaStore.AUTHORITY routes the album screen's MediaStore queries to
        // AlbumProvider.
        Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);
        forResult(from, album -> {
            GridView grid = album.findViewById(R.id.grid_album_photos);
            // The grid counts two items for the one picture, and clicking position 1 opens the
            // clipping screen, so the picture sits at index 1.
            waitUntil("the album's picture", () -> grid.getAdapter().getCount() == 2);
            grid.performItemClick(null, 1, 1);
            // The clip screen is started for a result from the album. Its right title button
            // confirms the clip and finishes it, and the album then has to finish for the outer
            // forResult to return.
            forResult(album, clip -> click(clip, R.id.titleBar_right_text));
        });
    }

    /** Clicks item {@code index} of the action sheet the screen shows. */
    static void sheetItem(Activity activity, int index) {
        // The action sheet is a support DialogFragment tagged ActionSheetDialog, so the activity
        // must be a FragmentActivity; items are found by integer view tag, with 0 as the first.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("ActionSheetDialog");
        assertNotNull(sheet);
        sheet.getDialog().getWindow().getDecorView().findViewWithTag(index).performClick();
        // Pending work runs before returning, so the item's effect has happened when the caller
        // checks it.
        idle();
    }

    /** Whether the screen shows a message dialog with this text. */
    static boolean dialogShows(Activity activity, String message) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        // Before the dialog is shown, the fragment or its Dialog can be null; either case gives
        // false instead of throwing.
        return dialog != null && dialog.getDialog() != null && shows(dialog.getDialog().getWindow().getDecorView(), message);
    }

    static boolean shows(View view, String text) {
        // Searches the view tree depth first. contentEquals compares against any CharSequence, so
        // spanned text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void idle() {
        waitUntil("nothing", () -> true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and opens the screen it starts, which must be of the expected type. */
    static Activity open(Activity from, int id, Class<? extends Activity> expected) {
        // The class check fails the test when the click leads to a different screen.
        click(from, id);
        Activity screen = next(from);
        assertEquals(expected, screen.getClass());
        return screen;
    }

    /**
     * The app's singletons (account, global database) outlive a test: each starts and ends as a
     * fresh device, logged out with no saved account.
     */
    @Before
    @After
    public void clean() throws Exception {
        freshDevice();
    }

    static void freshDevice() throws Exception {
        AccountManager.getInstance().logout();
        Dao<AccountInfoBean, String> accounts = GlobalDatabaseHelper.getInstance().getAccountInfoDao();
        // Deleting every row that queryForAll returns clears all saved accounts, so no earlier
        // login can be restored.
        accounts.delete(accounts.queryForAll());
    }

    @Test
    public void firstLoginSetsPasswordThenUploadsAvatar() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // This account is seeded as a first login, so a correct password leads to
        // SettingPasswordAcivity instead of the main screen.
        type(login, R.id.edit_login_username, "chenjing");
        type(login, R.id.edit_login_password, "123456");
        Activity setting = open(login, R.id.btn_login, SettingPasswordAcivity.class);
        type(setting, R.id.edit_set_password, "abc12345");
        Activity upload = open(setting, R.id.btn_sure, UploadAvatarActivity.class);
        CampusState.Account account = server.getState().findAccount("chenjing");
        assertFalse(account.firstLogin);
        // The server's record must drop the first-login flag and store the MD5 hex of the new
        // password.
        assertEquals(CampusState.md5Hex("abc12345"), account.passwordHash);

        click(upload, R.id.btn_choose_avator);
        pickAvatar(upload);
        assertEquals(MainActivity.class, next(upload).getClass());
        // User 2003 is this account in the seed data; its uploaded avatar URL must lie under the
        // server's /pic/up path and match the one AccountManager keeps.
        String url = server.getState().user(2003).avatarURL;
        assertTrue(url, url.startsWith(server.getUrl() + "/pic/up"));
        assertEquals(url, AccountManager.getInstance().getAvatarURL());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        LoginActivity login = launch(LoginActivity.class, null);
        // A phone number typed as the username is carried over to the forgot-password screen's
        // phone field.
        type(login, R.id.edit_login_username, "13800000002");
        ForgetPasswordActivity forget = (ForgetPasswordActivity) open(login, R.id.tv_login_forget, ForgetPasswordActivity.class);
        assertEquals("13800000002", text(forget, R.id.edit_auth_phoneNumber));
        click(forget, R.id.btn_auth_getauth);
        // actionId turning 1 marks that the code request finished; the code sent is then read from
        // the server's SMS log, first entry.
        waitUntil("the SMS code", () -> forget.actionId == 1);
        CampusState.Sms sms = server.getState().sms.get(0);
        assertEquals("13800000002", sms.phone);

        // The wrong code is whichever of 000000 and 111111 differs from the real one. For example,
        // if the server sent 000000 the test types 111111, so the refusal is certain.
        type(forget, R.id.edit_authnumber, "000000".equals(sms.code) ? "111111" : "000000");
        click(forget, R.id.btn_auth_next);
        waitUntil("the wrong code refused", () -> "您输入的验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open, so the right code can be typed into it.
        assertFalse(forget.isFinishing());

        type(forget, R.id.edit_authnumber, sms.code);
        Activity setting = open(forget, R.id.btn_auth_next, SettingPasswordAcivity.class);
        type(setting, R.id.edit_set_password, "newpass1");
        open(setting, R.id.btn_sure, LoginActivity.class);
        // Logging in with the new password confirms the reset took effect; the phone number used
        // above belongs to this account in the seed data.
        loginAs("lifang", "newpass1");
    }

    @Test
    public void parentSwitchesToHisOtherChild() {
        // This parent account has two children in the seed data, and the me tab starts on the
        // first.
        Activity main = loginAs("zhangwei", "123456");
        assertEquals("张小明", text(main, R.id.tv_user_name));
        SwitchUserActivity switcher = (SwitchUserActivity) open(main, R.id.user_info_details_arrow_layout, SwitchUserActivity.class);
        ListView users = switcher.findViewById(R.id.list_choose_class);
        // Row 1 of the activity's adapter is the second child; the row is built directly and its
        // layout clicked.
        switcher.adapter.getView(1, null, users).findViewById(R.id.ll_item_choose_class).performClick();
        Activity newMain = next(switcher);
        assertEquals(MainActivity.class, newMain.getClass());
        // Switching finishes the old main screen, and both the client and the server session now
        // point at user 3002.
        assertTrue(main.isFinishing());
        assertEquals(3002, AccountManager.getInstance().getUserId());
        assertEquals(3002, server.getState().session(AccountManager.getInstance().getToken()).userId);
        // The new main screen loads the other child's name after starting, so it is polled.
        waitUntil("the other child's name", () -> "张小红".equals(text(newMain, R.id.tv_user_name)));
    }

    @Test
    public void changedPasswordIsNeededForTheNextLogin() {
        Activity main = loginAs("zhaoqiang", "123456");
        Activity settings = open(main, R.id.grow_common_set, CommonSetActivity.class);
        Activity change = open(settings, R.id.item_changepsw, ChangePswActivity.class);
        // A wrong old password must be refused by a dialog before the right one is tried.
        type(change, R.id.old_psw, "654321");
        type(change, R.id.newpsw, "zq2026ab");
        click(change, R.id.confirm_psw);
        waitUntil("the wrong old password refused", () -> dialogShows(change, change.getString(R.string.wrongpsw_dialog_txt)));
        // After the refusal the server holds no password hash for this account.
        assertEquals(null, server.getState().findAccount("zhaoqiang").passwordHash);

        type(change, R.id.old_psw, "123456");
        type(change, R.id.newpsw, "zq2026ab");
        // A successful change logs out, finishes the main screen and opens LoginActivity. Then the
        // old password is refused and the new one works.
        open(change, R.id.confirm_psw, LoginActivity.class);
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(main.isFinishing());
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.edit_login_username, "zhaoqiang");
        type(login, R.id.edit_login_password, "123456");
        click(login, R.id.btn_login);
        waitUntil("the old password refused", () -> dialogShows(login, "用户名或密码错误"));
        loginAs("zhaoqiang", "zq2026ab");
    }

    @Test
    public void parentChangesBoundPhoneNumber() {
        Activity main = loginAs("zhangwei", "123456");
        Activity details = open(main, R.id.ll_profile_info, UserDetailsActivity.class);
        ChangePhoneNumberActivity change = (ChangePhoneNumberActivity) open(details, R.id.account_layout, ChangePhoneNumberActivity.class);
        type(change, R.id.phone_number_edit_text, "13900000009");
        click(change, R.id.btn_auth_getauth);
        // userId turning 1 marks that the code request finished, so the SMS log now holds the code
        // sent to the new number.
        waitUntil("the SMS code", () -> change.userId == 1);
        CampusState.Sms sms = server.getState().sms.get(0);
        assertEquals("13900000009", sms.phone);
        type(change, R.id.validate_code_edit_text, sms.code);
        type(change, R.id.login_pwd_edit_text, "123456");
        open(change, R.id.titleBar_right_text, LoginActivity.class);
        // The server stores the new number for user 3002, and the app logs out, so the next login
        // must use the new number.
        assertEquals("13900000009", server.getState().user(3002).mobilePhone);
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(main.isFinishing());
        loginAs("13900000009", "123456");
    }

    @Test
    public void profileDetailsChangeAndShowOnMeTab() throws Exception {
        Activity main = loginAs("liuna", "123456");
        Activity details = open(main, R.id.ll_profile_info, UserDetailsActivity.class);
        // This parent's details screen shows the gender row; for the teacher account in the last
        // test it is hidden.
        assertTrue(details.findViewById(R.id.userdetails_gender_layout).isShown());
        click(details, R.id.userdetails_gender_layout);
        // Sheet item 0 is the first gender choice, which the assertions below expect to be
        // Gender.Male.
        sheetItem(details, 0);
        click(details, R.id.userdetails_birthday_layout);
        // The birthday picker is a PopupWindow, found as the application's latest popup. Its three
        // NumberPickers hold year, month and day in child order, so 1986, 2 and 28 give
        // 1986-02-28.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup date = picker.findViewById(R.id.date_picker_view);
        ((NumberPicker) date.getChildAt(0)).setValue(1986);
        ((NumberPicker) date.getChildAt(1)).setValue(2);
        ((NumberPicker) date.getChildAt(2)).setValue(28);
        picker.findViewById(R.id.date_picker_done_tv).performClick();
        // The server and the local user are saved separately, so both copies of the date are
        // polled together before gender is checked.
        waitUntil("gender and birthday saved", () -> "1986-02-28".equals(server.getState().user(3003).birthday)
                && "1986-02-28".equals(AccountManager.getInstance().getCurrentUser().getBirthday()));
        assertEquals(Gender.Male, server.getState().user(3003).gender);
        assertEquals(Gender.Male, AccountManager.getInstance().getCurrentUser().getGender());
        assertEquals("1986-02-28", text(details, R.id.user_birthday));

        click(details, R.id.user_image_avatar_layout);
        pickAvatar(details);
        // The startsWith check rules out an unset or empty URL before it is compared with
        // AccountManager's copy.
        waitUntil("the new avatar", () -> server.getState().user(3003).avatarURL.startsWith("http")
                && server.getState().user(3003).avatarURL.equals(AccountManager.getInstance().getAvatarURL()));

        // back on the main screen: it pauses and resumes, and the me tab with it
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        // Pending work runs here so the resumed me tab has reloaded the avatar before its URL is
        // read.
        idle();
        assertEquals(server.getState().user(3003).avatarURL, ((CircleUrlImageView) main.findViewById(R.id.imgView_user_avatar)).getUrl());
    }

    @Test
    public void classesShowAndLogoutReturnsToLoginAndFinishesMain() {
        Activity main = loginAs("lifang", "123456");
        Activity details = open(main, R.id.ll_profile_info, UserDetailsActivity.class);
        // The teacher account's details screen hides the gender row.
        assertFalse(details.findViewById(R.id.userdetails_gender_layout).isShown());
        Activity classes = open(details, R.id.user_class_list_layout, UserClassListActivity.class);
        // The seed data gives this teacher three classes.
        assertEquals(3, ((ListView) classes.findViewById(R.id.user_class_list)).getAdapter().getCount());
        click(details, R.id.item_exitlogin);
        // Item 0 of the exit sheet confirms the logout, which finishes both details and main,
        // starts LoginActivity and leaves an empty token.
        sheetItem(details, 0);
        assertEquals(LoginActivity.class, next(details).getClass());
        assertTrue(details.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("", AccountManager.getInstance().getToken());
    }
}
