package com.qualatec.hexiaoyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.module.splash.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the campus server stand-in on 127.0.0.1, then the app from its
 * launcher as a debug build whose server setting points at it. Prints each screen it lands on and
 * saves a screenshot under target/screens. Not part of the test run; `mvn test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    private int shots;

    @Test
    public void start() throws Exception {
        System.out.println("Campus server stand-in at " + server.getUrl());
        // first launch: splash, introduction, login
        Activity splash = show(launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)));
        Activity intro = show(next(splash));
        ViewPager pages = intro.findViewById(R.id.pager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(intro, R.id.btn_enter);
        Activity login = show(next(intro));
        type(login, R.id.edit_login_username, System.getProperty("account", "lifang"));
        type(login, R.id.edit_login_password, System.getProperty("password", "123456"));
        click(login, R.id.btn_login);
        show(next(login));
        // second launch of the logged-in user: splash, main screen
        show(next(show(launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)))));
    }

    private Activity show(Activity activity) throws Exception {
        waitUntil("the screen to settle", () -> true);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== Screen: " + activity.getClass().getName());
        System.out.println("   texts: " + texts);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
        return activity;
    }

    /** The texts a user sees: shown views with a height (a closed list header has none). */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
