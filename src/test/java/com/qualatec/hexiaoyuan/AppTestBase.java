/*
 * Gives each Robolectric test a newly started CampusServer and points the app's NetConfig host at
 * it. It also offers static helpers that drive screens the way a user would. Before the server
 * starts, setup clears DatabaseHelper's static instances map, so helpers left by an earlier test
 * are not reused. The helpers build on one loop: waitUntil idles the main looper until a condition
 * holds, next waits for the activity a screen starts and opens it with launch, and loginAs chains
 * type, click and next to reach the main screen. Subclasses use the protected server field to seed
 * and inspect state.
 */
package com.qualatec.hexiaoyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.net.NetConfig;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import campus.CampusServer;

/**
 * Runs the app under Robolectric against a fresh campus server stand-in on 127.0.0.1, reached
 * through the app's own debug server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Assigned by startServer before each test and stopped after it. Subclasses read and change
     * its state to arrange data and to check what reached the server.
     */
    protected CampusServer server;

    @Before
    public void startServer() throws Exception {
        // the per-user database helpers are static: each test starts on fresh databases
        Field instances = DatabaseHelper.class.getDeclaredField("instances");
        // setAccessible lets the map be read whatever the field's access level. get(null) works
        // because the field is static.
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        server = CampusServer.start(0, new File("stubs/campus/seed.json"));
        // The app's host setting now holds this server's URL, so the app's requests in this test
        // go to it.
        NetConfig.setHost(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers come on it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // One minute of wall time. Each pass idles the looper, checks, then sleeps 20 ms, so a
        // condition made true by a background thread is seen on the next pass.
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws AssertionError, which ends the loop; BehaviorJobsTest catches it to
                // add what was shown.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume; the idle after it runs
        // whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the screen that {@code from} starts, and opens it. */
    public static Activity next(final Activity from) {
        // A one-element array lets the lambda hand the intent out. getNextStartedActivity also
        // takes the intent off the queue, so one start is never opened twice.
        final Intent[] started = new Intent[1];
        waitUntil("a screen started from " + from.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        try {
            // The started intent must name a component class, because the activity to launch is
            // looked up by that class name.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return launch(type, started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen's own fields and button; returns the main screen. */
    public static Activity loginAs(String account, String password) {
        // Opens the login screen directly, without the splash and introduction screens that
        // AppStart goes through.
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.edit_login_username, account);
        type(login, R.id.edit_login_password, password);
        click(login, R.id.btn_login);
        Activity main = next(login);
        // The test fails here if the login led to any screen other than MainActivity.
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** The shown views with this id in the list's rows (headers too), the list laid out first. */
    public static List<View> rows(View root, int listId, int id) {
        AbsListView list = root.findViewById(listId);
        // A fixed 1080 by 8000 pixel layout makes the list create rows without a real window. Rows
        // that would lie below 8000 pixels are not created and are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // isShown also drops views that sit under a hidden parent, so a row counts only if the
            // wanted view is really visible.
            if (view != null && view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    public static String texts(View root, int listId, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : rows(root, listId, id)) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        // List.toString gives the "[a, b]" form that the tests compare against.
        return texts.toString();
    }

    /** Clicks a button (negative which) or an item of the latest alert dialog. */
    public static void clickDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Alert button ids are negative (BUTTON_POSITIVE is -1), so a negative value picks a
        // button, while zero or more picks a list item by its position.
        if (which < 0) {
            dialog.getButton(which).performClick();
        } else {
            shadowOf(dialog).clickOnItem(which);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        assertNotNull(edit);
        edit.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Runs the work the click posted, so the caller's checks see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
