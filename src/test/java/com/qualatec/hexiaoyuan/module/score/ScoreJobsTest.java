/*
 * Checks the score, point-card and teacher-ranking screens by searching for expected texts
 * anywhere in a window, including list rows that were never laid out. findText walks the view tree
 * and adapters, and waitForText polls it while moving the main looper's clock forward.
 * openFromMeTab reaches screens from the main screen's me tab. The tests also check the local
 * tables through BaseDao and the intents the screens start.
 */
package com.qualatec.hexiaoyuan.module.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.hexiaoyuan.module.garden.CreditRankBean;
import com.qualatec.hexiaoyuan.module.garden.GardenerRankListActivity;
import com.qualatec.hexiaoyuan.module.garden.PointCardActivity;
import com.qualatec.hexiaoyuan.ui.me.ExchangeActivity;
import com.qualatec.toast.DateUtils;

import java.time.Duration;

import org.junit.Test;

public class ScoreJobsTest extends AppTestBase {

    /** The first TextView under root showing exactly text (in a list: any row, laid out or not), or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // For an adapter view, rows are built through getView with no recycled view. This searches
        // rows off screen too, and the view's own children are skipped.
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            Adapter rows = ((AdapterView<?>) root).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                TextView found = findText(rows.getView(i, null, (ViewGroup) root), text);
                if (found != null) {
                    return found;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitForText(final Activity activity, final String... texts) {
        waitUntil("\"" + String.join("\", \"", texts) + "\" on " + activity.getClass().getSimpleName(), () -> {
            // Each poll advances the main looper by 200 ms, so posted and delayed work runs
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The wait ends only when every text is found in the same poll.
            for (String text : texts) {
                if (findText(activity.getWindow().getDecorView(), text) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The me tab's row, clicked. */
    public static Activity openFromMeTab(Activity main, int rowId) {
        ((ViewPager) main.findViewById(R.id.vPager_activityMain_content)).setCurrentItem(3);
        click(main, rowId);
        return next(main);
    }

    @Test
    public void parentSeesChildsExamsWithItemNamesAndOpensDetailPage() {
        Activity main = loginAs("zhangwei", "123456");
        // ScoreReportCard.open's intent
        main.startActivity(new Intent(main, ScoreActivity.class));
        Activity score = next(main);
        waitForText(score, "期中考试", "第一单元测验", "语文", "95", "总分", "283");
        // only the exam shown in detail has the "view" button
        click(score, R.id.tv_score_grid_check);
        Intent web = shadowOf(score).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is passed as the failure message; it must end with exam 2 and user 50001.
        assertTrue(web.getStringExtra(WebActivity.EXTRA_URL), web.getStringExtra(WebActivity.EXTRA_URL).endsWith("examId=2&userId=50001"));
        // Both exams listed are also kept in the local table.
        assertEquals(2, new BaseDao<>(ExamBean.class).count());

        // withdrawn exams: a pull refresh empties the list and the table
        server.getState().seed.exams.clear();
        ((ScoreActivity) score).listView.startRefresh();
        waitUntil("the exams gone", () -> new BaseDao<>(ExamBean.class).count() == 0
                && findText(score.getWindow().getDecorView(), "期中考试") == null);
    }

    @Test
    public void teachersPointCardShowsTotalAndOperationsAndOpensExchange() {
        Activity card = openFromMeTab(loginAs("lifang", "123456"), R.id.grow_rank_of_flower);
        assertEquals(PointCardActivity.class, card.getClass());
        // The total of 12 appears with operation rows and their signed points.
        waitForText(card, "12", "兑换积分", "-3", "布置作业", "+10");
        click(card, R.id.btn_point_card);
        Intent exchange = shadowOf(card).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        // The exchange screen receives the total 12 under pointCardOfCount; -1 would mean the
        // extra was absent.
        assertEquals(12L, exchange.getLongExtra("pointCardOfCount", -1));
    }

    @Test
    public void leaderSeesTeacherRankingOfTheWeekKeptLocally() {
        Activity rank = openFromMeTab(loginAs("wangjg", "123456"), R.id.grow_rank_of_flower);
        assertEquals(GardenerRankListActivity.class, rank.getClass());
        waitForText(rank, "赵强老师", "20", "李芳老师", "12", "陈静老师");
        // The ranking response is kept locally under id 1001, with three entries in its top list.
        CreditRankBean kept = new BaseDao<CreditRankBean, Long>(CreditRankBean.class).queryForId(1001L);
        assertNotNull(kept);
        assertEquals(3, kept.rsp.getTopListSize());
        // The week label shows the response's previous Monday as formatted by
        // DateUtils.formatDate.
        assertEquals(DateUtils.formatDate(kept.rsp.getPrevMonday()),
                ((TextView) rank.findViewById(R.id.gardener_tv_week)).getText().toString());
    }
}
