/*
 * Drives the me tab's screens end to end against the stub campus server. The tests cover settings
 * (cache clearing, feedback, version check, about), the role's profile links and a teacher's
 * flower-credit exchange, plus inputs that the app or server refuses. Each test logs in, opens
 * screens through the shared helpers in AccountJobsTest, and asserts on both the views and the
 * server's state. The device is reset before and after every test, so no test depends on another's
 * leftovers.
 */
package com.qualatec.hexiaoyuan.ui.me;

import static com.qualatec.hexiaoyuan.ui.me.AccountJobsTest.dialogShows;
import static com.qualatec.hexiaoyuan.ui.me.AccountJobsTest.open;
import static com.qualatec.hexiaoyuan.ui.me.AccountJobsTest.sheetItem;
import static com.qualatec.hexiaoyuan.ui.me.AccountJobsTest.shows;
import static com.qualatec.hexiaoyuan.ui.me.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.toast.FileUtil;
import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.hexiaoyuan.module.garden.PointCardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The me tab's settings, profile links and flower exchange, and the rules they rest on. */
public class MeTabJobsTest extends AppTestBase {

    /**
     * Runs both before and after each test, using the same reset as the account tests, so a
     * failing test can't leave state for the next one.
     */
    @Before
    @After
    public void freshDevice() throws Exception {
        AccountJobsTest.freshDevice();
    }

    /**
     * Polls until the text appears anywhere in the activity's window; the label names the text and
     * the screen so a timeout says what was missing.
     */
    static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> shows(activity.getWindow().getDecorView(), text));
    }

    @Test
    public void settingsClearCacheSendFeedbackCheckVersionAndOpenAbout() throws Exception {
        Activity main = loginAs("lifang", "123456");
        // A 2048-byte file in the image loader's disk cache makes the shown cache size non-zero
        // before the settings screen measures it.
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        FileOutputStream out = new FileOutputStream(new File(cacheDir, "picture"));
        out.write(new byte[2048]);
        out.close();
        Activity settings = open(main, R.id.grow_common_set, CommonSetActivity.class);
        waitUntil("the version answer", () -> text(settings, R.id.version_name).startsWith("当前为最新版本：V1.0.0"));
        // Expected size is formatted with the same FileUtil calls as the screen, so the check
        // doesn't depend on the exact byte count or unit rounding.
        assertEquals("当前缓存:" + FileUtil.formatSize(FileUtil.getFolderSize(cacheDir)), text(settings, R.id.current_cachesize));

        click(settings, R.id.item_clearcache);
        // Picking the sheet's first item confirms the clearing; afterwards both the file and the
        // shown size must be gone.
        sheetItem(settings, 0);
        assertFalse(new File(cacheDir, "picture").exists());
        assertEquals("当前缓存:0B", text(settings, R.id.current_cachesize));

        Activity feedback = open(settings, R.id.item_feedback, FeedbackActivity.class);
        type(feedback, R.id.input, "希望增加夜间模式");
        type(feedback, R.id.qqhint, "13800000002");
        click(feedback, R.id.titleBar_right_text);
        waitUntil("the feedback sent", feedback::isFinishing);
        // The last reply of the default conversation is the feedback just sent: typed text, a
        // space, then the contact number and the user's name.
        java.util.List<com.umeng.fb.model.Reply> replies = new com.umeng.fb.FeedbackAgent(feedback).getDefaultConversation().getReplyList();
        String reply = replies.get(replies.size() - 1).content;
        assertTrue(reply, reply.startsWith("希望增加夜间模式 ") && reply.contains("13800000002") && reply.contains("李芳"));

        open(settings, R.id.item_about, AboutActivity.class);

        // Raising the seed's version makes the server report an update; the settings screen is
        // opened again so it asks anew.
        server.getState().seed.version.versionCode = 10001;
        server.getState().seed.version.versionName = "1.0.1";
        server.getState().seed.version.updateLog = "1.0.1 修复已知问题";
        Activity again = open(main, R.id.grow_common_set, CommonSetActivity.class);
        waitUntil("the newer version", () -> text(again, R.id.version_name).equals("当前有可更新的版本：V1.0.1 修复已知问题"));
        click(again, R.id.item_checkversion);
        assertTrue(dialogShows(again, "版本更新"));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The dialog's positive button is expected to start a VIEW intent on the server's apk URL,
        // built from the new version name.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getUrl() + "/download/hexiaoyuan-1.0.1.apk", download.getDataString());
    }

    @Test
    public void profilePlugInsOfTheRoleShowAndOpenTheirPage() {
        Activity main = loginAs("lifang", "123456");
        // The stub's profile-link query keeps only definitions whose roles include the caller's
        // role and prefixes their URLs with the server address, so this role gets exactly one
        // link.
        ViewGroup plugIns = main.findViewById(R.id.user_profile_container);
        waitUntil("the profile links", () -> plugIns.getVisibility() == View.VISIBLE && plugIns.getChildCount() == 1);
        assertTrue(shows(plugIns, "校园商城"));
        assertFalse(shows(plugIns, "家长课堂"));
        plugIns.getChildAt(0).findViewById(R.id.user_profile_group).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getUrl() + "/web/mall.html", web.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void flowerPointsExchangedAndPointCardRefreshed() {
        // 600 credits are added to user 2001, so with the seed's own credits the card shows 612.
        server.getState().addCredit(2001, 600, "奖励");
        Activity main = loginAs("lifang", "123456");
        Activity card = open(main, R.id.grow_rank_of_flower, PointCardActivity.class);
        waitForText(card, "奖励");
        ExchangeActivity exchange = (ExchangeActivity) open(card, R.id.btn_point_card, ExchangeActivity.class);
        assertEquals("612", text(exchange, R.id.tv_total_credit));
        // With a scale of 10, the 200 option costs 2000 > 612 and must disable the button; 50
        // costs 500, leaving 612 − 500 = 112.
        waitUntil("the scale", () -> exchange.creditUnit == 10 && exchange.findViewById(R.id.btn_exchange).isEnabled());
        click(exchange, R.id.Rbtn_exchange_200);
        assertFalse(exchange.findViewById(R.id.btn_exchange).isEnabled());
        click(exchange, R.id.Rbtn_exchange_50);
        click(exchange, R.id.btn_exchange);
        waitUntil("the exchange", () -> "112".equals(text(exchange, R.id.tv_total_credit)));
        // The stub exchanges only for a teacher caller with enough credits, so this also checks
        // that the request reached the server.
        assertEquals(112, server.getState().totalCredit(2001));
        assertFalse(exchange.findViewById(R.id.btn_exchange).isEnabled());
        // The server records the deduction under the label "兑换" + amount + "元", which the point
        // card must show after refresh.
        waitForText(card, "兑换50元");
    }

    @Test
    public void refusedInputsAndServerErrorsShowOnScreen() {
        Activity main = loginAs("zhangwei", "123456");
        // a new password of 5 characters is refused before anything is sent
        Activity settings = open(main, R.id.grow_common_set, CommonSetActivity.class);
        Activity change = open(settings, R.id.item_changepsw, ChangePswActivity.class);
        type(change, R.id.old_psw, "123456");
        type(change, R.id.newpsw, "ab123");
        click(change, R.id.confirm_psw);
        assertEquals(change.getString(R.string.format_dialog_txt), ShadowToast.getTextOfLatestToast());
        // A 5-character new password is refused on the device, and the field is cleared.
        assertEquals("", text(change, R.id.newpsw));
        // a number bound to another account gets no code: the server's message shows, the button comes back
        Activity details = open(main, R.id.ll_profile_info, UserDetailsActivity.class);
        ChangePhoneNumberActivity phone = (ChangePhoneNumberActivity) open(details, R.id.account_layout, ChangePhoneNumberActivity.class);
        type(phone, R.id.phone_number_edit_text, "13800000003");
        click(phone, R.id.btn_auth_getauth);
        // The stub refuses a new-number code when the phone already belongs to an account, so no
        // SMS is stored.
        waitUntil("the refusal", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the main looper on for 500 ms so the button can come back after the failure.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(phone.findViewById(R.id.btn_auth_getauth).isEnabled());
        assertTrue(server.getState().sms.isEmpty());
        // a parent has no point card and no exchange
        click(main, R.id.grow_rank_of_flower);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The password hash is still null, so the earlier refused change never reached the server.
        assertEquals(null, server.getState().findAccount("zhangwei").passwordHash);
    }
}
