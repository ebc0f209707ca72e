/*
 * Covers the path from first launch to the main screen. Without the first-launch flag the splash
 * leads to IntroduceActivity, whose enter button opens LoginActivity. A correct login reaches
 * MainActivity, where the me tab shows the user's name. A wrong password shows the server's
 * message in an alert dialog and clears the password field. Empty fields are refused by toast,
 * with no dialog and no new screen.
 */
package com.qualatec.hexiaoyuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstLaunchGoesThroughIntroductionToLogin() {
        // Nothing here sets the first-launch flag, so the splash takes the introduction path.
        Activity splash = launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity intro = next(splash);
        assertEquals(IntroduceActivity.class, intro.getClass());
        ViewPager pages = intro.findViewById(R.id.pager);
        // getCount() - 1 selects the last page whatever the number of pages; with four pages it is
        // index 3.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        click(intro, R.id.btn_enter);
        assertEquals(LoginActivity.class, next(intro).getClass());
    }

    @Test
    public void rightPasswordOpensMainWithUserName() {
        Activity main = loginAs("lifang", "123456");
        // The name is filled in after login, so it is polled. findViewById can return null until
        // the me tab's layout exists.
        waitUntil("the me tab's name", () -> {
            TextView name = main.findViewById(R.id.tv_user_name);
            return name != null && "李芳".contentEquals(name.getText());
        });
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnLogin() {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.edit_login_username, "lifang");
        type(login, R.id.edit_login_password, "654321");
        click(login, R.id.btn_login);
        waitUntil("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog shows the server's refusal text exactly as sent, compared in full.
        assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a refusal the password field is emptied, so a retry starts with a blank password.
        assertEquals("", ((TextView) login.findViewById(R.id.edit_login_password)).getText().toString());
    }

    @Test
    public void emptyFieldIsRefusedBeforeSending() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.btn_login);
        // The username is checked first: with both fields empty only the no-username toast
        // appears, and filling the username moves the refusal on to the password.
        assertEquals(login.getString(R.string.login_no_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_login_username, "lifang");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_no_password), ShadowToast.getTextOfLatestToast());
        // Neither refusal leads to an alert dialog or to a started screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
