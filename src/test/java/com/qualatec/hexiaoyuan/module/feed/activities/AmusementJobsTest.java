/*
 * End-to-end checks of the class activity ("amusement") screens, driven through real activities
 * against the test server held by the base class. Each test logs in as a seeded user, then reaches
 * the activity wall, the feed banner or a detail screen directly by intent, and asserts on shown
 * texts, toasts, results or server-side counts. The helper clickInRow lets tests tap a list row,
 * or a view inside it, by naming text the row shows.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import static com.qualatec.hexiaoyuan.module.score.ScoreJobsTest.findText;
import static com.qualatec.hexiaoyuan.module.score.ScoreJobsTest.openFromMeTab;
import static com.qualatec.hexiaoyuan.module.score.ScoreJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementBean;
import com.qualatec.hexiaoyuan.module.feed.classfeed.FeedPublishActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AmusementJobsTest extends AppTestBase {

    /** The list row holding text, tapped at viewId (0: the row itself). */
    static void clickInRow(Activity activity, String text, int viewId) {
        // The search starts at the view showing the text, so with viewId 0 the loop climbs until
        // the parent is an AdapterView or no longer a View, leaving the list's direct child, which
        // is the whole row.
        View row = findText(activity.getWindow().getDecorView(), text);
        // With a nonzero viewId it climbs until the current view's subtree contains that id, so
        // the nearest enclosing row's button is found rather than one in another row.
        while (viewId != 0 ? row.findViewById(viewId) == null : row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        (viewId != 0 ? row.findViewById(viewId) : row).performClick();
    }

    @Test
    public void activityWallFromMeTabIsKeptLocally() {
        Activity wall = openFromMeTab(loginAs("lifang", "123456"), R.id.grow_amusement);
        assertEquals(ClassAmusementActivity.class, wall.getClass());
        // Both seeded activities must show with their participant counts, one person in one and
        // nobody in the other.
        waitForText(wall, "冬日读书会", "亲子手工大赛", "1人参与", "0人参与");
        // The wall's list is also written to the local repository, one stored bean per shown
        // activity.
        assertEquals(2, DataRepository.getInstance().countOf(AmusementBean.class));
    }

    @Test
    public void detailFromWallShowsItsFeedsWhoseActionsReachTheServer() {
        Activity wall = openFromMeTab(loginAs("zhaoqiang", "123456"), R.id.grow_amusement);
        waitForText(wall, "亲子手工大赛");
        clickInRow(wall, "亲子手工大赛", 0);
        Activity detail = next(wall);
        waitForText(detail, "亲子手工大赛", "和孩子一起做一件手工作品", "我们做的纸灯笼");
        // a like by this teacher: the activity's like count comes back from the server
        assertEquals("1", ((TextView) detail.findViewById(R.id.class_amusement_count_mark)).getText().toString());
        // Liking the feed inside the activity must move the activity's count from 1 to 2, which
        // shows the like reached the server and the new total came back from it.
        clickInRow(detail, "我们做的纸灯笼", R.id.class_feed_fragment_like);
        waitUntil("two likes", () -> "2".contentEquals(((TextView) detail.findViewById(R.id.class_amusement_count_mark)).getText()));
    }

    @Test
    public void noBannerWithoutActivitiesAndErrorForAnUnknownOne() {
        // Emptying the seed list leaves the server with no activities, so the feed page gets
        // nothing for its banner.
        server.getState().seed.amusements.clear();
        Activity main = loginAs("zhangwei", "123456");
        ((ViewPager) main.findViewById(R.id.vPager_activityMain_content)).setCurrentItem(2);
        // The feed row proves the page has loaded before the banner's visibility is judged;
        // checking earlier could see GONE only because nothing had arrived yet.
        waitUntil("the feed", () -> findText(main.getWindow().getDecorView(), "我们做的纸灯笼") != null);
        assertEquals(View.GONE, main.findViewById(R.id.class_feed_head__banner).getVisibility());
        // a splash linking an activity the server doesn't have
        Activity gone = launch(ClassAmusementDetailActivity.class,
                new Intent(main, ClassAmusementDetailActivity.class).putExtra("amusementDetailID", 99L));
        // Id 99 is not among the seeded activities, so loading fails, and both the error toast and
        // the empty view are expected.
        waitUntil("the error", () -> gone.getString(R.string.feed_refresh_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.empty_view_fl).getVisibility());
    }

    @Test
    public void detailFromFeedBannerAndFromSplash() {
        Activity main = loginAs("zhangwei", "123456");
        ((ViewPager) main.findViewById(R.id.vPager_activityMain_content)).setCurrentItem(2);
        waitUntil("the banner", () -> main.findViewById(R.id.class_feed_head__banner).getVisibility() == View.VISIBLE);
        View banner = main.findViewById(R.id.pager);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap on the banner's first page, which
        // opens the detail of activity 2.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Activity fromBanner = next(main);
        assertEquals(2L, fromBanner.getIntent().getLongExtra("amusementDetailID", 0));
        waitForText(fromBanner, "冬日读书会", "0人参与");

        // SplashScreenActivity.jumpBySplashInfo's intent for a splash linking activity 1
        Intent splash = new Intent(main, ClassAmusementDetailActivity.class).putExtra("amusementDetailID", 1L);
        Activity fromSplash = launch(ClassAmusementDetailActivity.class, splash);
        waitForText(fromSplash, "亲子手工大赛", "1人参与", "我们做的纸灯笼");
        fromSplash.finish();
        // Finishing the detail screen sets result code 1.
        assertEquals(1, shadowOf(fromSplash).getResultCode());
    }

    @Test
    public void joiningPublishesIntoTheActivityAndDetailShowsIt() {
        Activity main = loginAs("zhangwei", "123456");
        Activity detail = launch(ClassAmusementDetailActivity.class,
                new Intent(main, ClassAmusementDetailActivity.class).putExtra("amusementDetailID", 1L));
        waitForText(detail, "亲子手工大赛", "1人参与");
        click(detail, R.id.class_amusement_join);
        // Peeking does not consume the started intent, so next can still pick up the publish
        // screen, and the same intent is needed below to route the result back.
        Intent open = shadowOf(detail).peekNextStartedActivity();
        assertNotNull(open);
        Activity publish = next(detail);
        assertEquals(FeedPublishActivity.class, publish.getClass());
        type(publish, R.id.webView_publish_work, "我家的手工小船");
        click(publish, R.id.titleBar_right_text);
        // The result is handed back by hand to the detail screen, which refreshes on it.
        shadowOf(detail).receiveResult(open, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        waitForText(detail, "我家的手工小船");
        // the post reaches the server in the activity: it now counts two people
        waitForText(detail, "我家的手工小船", "2人参与");
    }
}
