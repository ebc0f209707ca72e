package com.qualatec.hexiaoyuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.splash.SplashScreenActivity;

import org.junit.Test;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstLaunchGoesThroughIntroductionToLogin() {
        Activity splash = launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity intro = next(splash);
        assertEquals(IntroduceActivity.class, intro.getClass());
        ViewPager pages = intro.findViewById(R.id.pager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        click(intro, R.id.btn_enter);
        assertEquals(LoginActivity.class, next(intro).getClass());
    }

    @Test
    public void rightPasswordOpensMainWithUserName() {
        Activity main = loginAs("lifang", "123456");
        waitUntil("the me tab's name", () -> {
            TextView name = main.findViewById(R.id.tv_user_name);
            return name != null && "李芳".contentEquals(name.getText());
        });
    }
}
