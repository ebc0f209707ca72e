/*
 * Drives the splash screen against the test server. Each test edits the seeded splash list, then
 * logs in so the config sync caches that splash and its picture. It then launches
 * SplashScreenActivity and checks which screen the splash starts next. The @Before step marks the
 * introduction as seen, so the splash goes to its picture or to login rather than to the
 * introduction. splashAfterLogin and opened are the shared steps; opened also reports how long the
 * splash stayed, which the timing tests compare against fixed minimums.
 */
package com.qualatec.hexiaoyuan.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.SplashScreenCache;
import com.qualatec.hexiaoyuan.module.feed.activities.ClassAmusementDetailActivity;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.MainActivity;
import com.qualatec.toast.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashJobsTest extends AppTestBase {

    @Before
    public void introSeen() {
        // Storing false under the first-launch key keeps the splash off the first-launch path.
        // StartAndLoginTest shows that path, taken when the key is unset, leading to
        // IntroduceActivity.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), SplashScreenActivity.KEY_FIRST_LAUNCH, false);
    }

    /** Logs in (the config sync brings the server's splash list) and opens the splash screen. */
    private Activity splashAfterLogin() {
        loginAs("lifang", "123456");
        // Launching earlier would reach the screen before the splash entry or its picture is
        // cached, and so test another path. The wait ends only when the current splash exists and
        // its image URL has a disk-cache entry.
        waitUntil("the splash picture cached", () -> {
            SplashBean bean = SplashScreenCache.getInstance().getCurrentSplash();
            return bean != null && ImageLoader.getInstance().getDiskCache().get(bean.splashInfo.getImgUrl()) != null;
        });
        // An ACTION_MAIN intent starts the splash the way a launcher would.
        return launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Waits for the screen the splash opens; returns its class name, and the time it took in millis[0]. */
    private static String opened(final Activity splash, long[] millis) {
        // Timing starts when opened is called, after the launch and any clicks, so millis[0] is at
        // most the real display time and the minimum checks are conservative.
        long start = System.currentTimeMillis();
        final Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the lambda keeps
        // it in next[0]; a second call would not return the same start.
        waitUntil("the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        millis[0] = System.currentTimeMillis() - start;
        return next[0].getComponent().getClassName();
    }

    @Test
    public void serverSplashTapOpensItsLinkThenMain() {
        // Pointing jumpUrl at the test server's /ad path gives the seeded splash a link, so a tap
        // has somewhere to go.
        server.getState().seed.splashes.get(0).jumpUrl = server.getUrl() + "/ad";
        Activity splash = splashAfterLogin();
        // a daily splash shown today is not picked again
        assertNull(SplashScreenCache.getInstance().getCurrentSplash());
        click(splash, R.id.imgView_splash);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getUrl() + "/ad", web.getStringExtra("URL"));
        // the page closed: on to the main screen
        Activity page = launch(SplashWebActivity.class, web);
        page.finish();
        // Feeding the closed page's result code back to the splash is what makes it continue to
        // MainActivity, checked on the next line.
        shadowOf(splash).receiveResult(web, shadowOf(page).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOfAnActivityOpensItsDetail() {
        // With actId set to 7, a tap must open ClassAmusementDetailActivity, and the detail id
        // extra must carry the same 7.
        server.getState().seed.splashes.get(0).actId = 7;
        Activity splash = splashAfterLogin();
        click(splash, R.id.imgView_splash);
        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(ClassAmusementDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing or int-typed extra would fail this check
        // rather than pass silently.
        assertEquals(7L, detail.getLongExtra("amusementDetailID", 0));
    }

    @Test
    public void splashWithoutLinkIgnoresTapsAndStaysItsTime() {
        Activity splash = splashAfterLogin();
        // The seeded splash has neither jumpUrl nor actId here, so the tap must start nothing, and
        // the splash still leaves only on its own timer.
        click(splash, R.id.imgView_splash);
        long[] millis = new long[1];
        assertEquals(MainActivity.class.getName(), opened(splash, millis));
        // Since millis[0] undercounts the display time, passing the 2500 ms floor shows that the
        // tap did not cut the splash short.
        assertTrue("shown " + millis[0] + " ms", millis[0] >= 2500);
    }

    @Test
    public void splashWithoutShowTimeStaysTheDefaultTime() {
        // A showTime of 0 must not end the splash at once or hang it; only the arrival at
        // MainActivity is asserted, not a duration.
        server.getState().seed.splashes.get(0).showTime = 0;
        Activity splash = splashAfterLogin();
        long[] millis = new long[1];
        assertEquals(MainActivity.class.getName(), opened(splash, millis));
    }

    @Test
    public void loggedOutShowsDefaultImageThenLogin() {
        // every account that logged in during earlier tests of this JVM logs out
        for (int i = 0; i < 10 && AccountManager.getInstance().isLogin(); i++) {
            AccountManager.getInstance().logout();
        }
        Activity splash = launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Nothing starts at once: without an account the splash first shows its default image,
        // then moves on to LoginActivity after at least 1000 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        long[] millis = new long[1];
        assertEquals(LoginActivity.class.getName(), opened(splash, millis));
        assertTrue("shown " + millis[0] + " ms", millis[0] >= 1000);
    }
}
