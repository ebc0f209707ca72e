/*
 * Drives the behaviour screens as a teacher, a parent and a school leader against the seeded
 * server, checking both the shown texts and the server state. Shown texts are compared as one
 * string built by collect, which walks visible views depth first and joins non-empty TextView
 * texts with "|"; waitShown waits until the expected run appears in that string. Screens that
 * return results are chained by hand: returnResult passes a finished screen's result to the screen
 * that opened it. Tests that change the seed do so before openTeacherCheck or loginAs, so the
 * screens load the changed data.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.behavior.bean.ChildPerformanceReportBean;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.BehaviorCountTeacherItem;
import com.qualatec.thrift.cloudcampus.MsgType;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import campus.CampusState;

/**
 * The behaviour report jobs, from the login screen and the intents the plugin card builds, against
 * the seed's marks (today 张小明: 纪律 +2, 作业 -1, comment; five days of his in all).
 */
public class BehaviorJobsTest extends AppTestBase {

    // ---------- the jobs ----------

    @Test
    public void teacherSeesTodaysClassReportAndSwitchesClass() {
        // Opens on the first class of user 2001, with today's marks loaded.
        final BehaviorTeacherCheckActivity check = openTeacherCheck();
        assertEquals("一年级1班", title(check));
        // Clicking row 0 expands it, so the per-subject marks and the comment appear after that
        // student's two totals.
        check.listView.performItemClick(check.listView.getChildAt(0), 0, 0);
        waitShown(check.listView, "1号|张小明|2|1|纪律|2|作业|1|卫生|发言|上课认真听讲|2号|刘洋|0|0");
        // the neutral mark only where a subject has none
        ViewGroup grid = check.listView.findViewById(R.id.gridView_behavior_spread);
        // Grid child 0 is a subject with a mark, so its neutral icon is gone; child 2 has no mark,
        // so its icon shows.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imgView_null).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.imgView_null).getVisibility());

        click(check, R.id.titleBar_title);
        // Position 1 of the class popup is the second class, and the title switches to it.
        pickInPopup(1);
        // the first row stays open
        waitShown(check.listView, "1号|张小红|0|0|纪律|作业|卫生|发言|2号|孙悦|0|0");
        assertEquals("三年级2班", title(check));
    }

    @Test
    public void teacherRecordsForSeveralStudents() {
        final BehaviorTeacherCheckActivity check = openTeacherCheck();
        // The right title text opens the register screen; pickSubject with 0 chooses the first
        // subject and opens the student selection.
        click(check, R.id.titleBar_right_text);
        Activity register = next(check);
        final SelectStudentActivity select = (SelectStudentActivity) pickSubject(register, 0);
        assertEquals("纪律", title(select));
        // The good button stays disabled until a student is ticked.
        assertFalse(select.findViewById(R.id.select_student_good).isEnabled());
        ListView students = select.findViewById(R.id.select_student_list);
        // Two students are ticked and marked good, then a third is ticked and marked bad. Each
        // student gains one record, so each row's count reads 1.
        tick(students, 0);
        tick(students, 1);
        click(select, R.id.select_student_good);
        tick(students, 2);
        click(select, R.id.select_student_bad);
        assertEquals("1号|张小明|1|2号|刘洋|1|3号|陈晨|1", shown(students));

        click(select, R.id.titleBar_right_text);
        // isFinishing turns true once the save has answered and the screen has closed itself.
        waitUntil("the records saved", select::isFinishing);
        // Results go back in order: from selection to register, then from register to the check
        // screen, which then shows the new totals.
        returnResult(select, register);
        returnResult(register, check);
        // The first student's good count goes from 2 to 3, and the other two each gain one mark.
        waitShown(check.listView, "1号|张小明|3|1|2号|刘洋|1|0|3号|陈晨|0|1");
        // the parent of 张小明 is told
        assertEquals(Long.valueOf(1), server.getState().unread(3001).get(MsgType.MsgType_BehaveReport));
    }

    @Test
    public void parentPagesThroughChildsReport() {
        // Seeds one unread report for parent 3001, so the test can see the report screen clear it.
        server.getState().addUnread(3001, MsgType.MsgType_BehaveReport, 1);
        Activity main = loginAs("zhangwei", "123456");
        Activity report = launch(BehaviorParentReportAcitivity.class, new Intent().setClass(main, BehaviorParentReportAcitivity.class));
        assertEquals("张小明的日常表现", title(report));
        final XListView list = report.findViewById(R.id.parents_behavior_list);
        // The first page holds four days; the fifth seeded day only comes with the second page.
        waitUntil("the first page", () -> items(list).getCount() == 4);
        assertEquals(dayTitle(0), item(list, 0).report.title);
        assertEquals(dayTitle(3), item(list, 3).report.title);
        waitUntil("the unread count cleared", () -> !server.getState().unread(3001).containsKey(MsgType.MsgType_BehaveReport));

        list.startLoadMore();
        waitUntil("the second page", () -> items(list).getCount() == 5);
        // The last report is dated five days back, matching the seeded days.
        assertEquals(dayTitle(5), item(list, 4).report.title);
        assertEquals("作业要按时交", item(list, 4).report.comments);
    }

    @Test
    public void leaderSeesUsageChartsTopListAndClasses() {
        Activity main = loginAs("wangjg", "123456");
        BehaviorLeaderViewActivity leader = launch(BehaviorLeaderViewActivity.class, new Intent().setClass(main, BehaviorLeaderViewActivity.class));
        final ListView list = leader.findViewById(R.id.behavior_leader_list);
        waitShown(list, "使用班级 2/3|使用老师 2/3|登记次数前20名|李芳老师|8");
        assertEquals("赵强老师", ((BehaviorCountTeacherItem) items(list).getItem(1)).teacherName);
        WebView chart = leader.findViewById(R.id.behavior_leader_webview);
        // The chart data arrives as a javascript: URL after a delay, so the looper is advanced 200
        // ms before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:updateChat({\"title\":\"各班登记次数\",\"names\":[\"一年级1班\",\"三年级2班\",\"六年级3班\"],\"values\":[8,3,0]})",
                shadowOf(chart).getLastLoadedUrl());
        // The right button switches the chart from per-class names to teacher names, with the same
        // values 8, 3 and 0.
        click(leader, R.id.behavior_right_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(chart).getLastLoadedUrl().contains("\"names\":[\"李芳\",\"赵强\",\"陈静\"],\"values\":[8,3,0]"));

        click(leader, R.id.titleBar_right_text);
        final Activity classes = next(leader);
        // A class with no records shows a text in place of its count.
        waitShown(classes.findViewById(R.id.behavior_class_info_list), "一年级1班|5|三年级2班|1|六年级3班|未使用");
    }

    // ---------- rules and error paths ----------

    @Test
    public void graduatedClassCannotRecord() {
        final BehaviorTeacherCheckActivity check = openTeacherCheck();
        click(check, R.id.titleBar_title);
        // Position 2 of the popup is the third class, whose register button is refused with a
        // toast.
        pickInPopup(2);
        waitShown(check.listView, "1号|周杰|0|0");
        click(check, R.id.behavior_register);
        assertEquals("已毕业班级不能登记", ShadowToast.getTextOfLatestToast());
        // No screen was started, so getNextStartedActivity has nothing to return.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void submitNeedsRecordsAndKeepsThemWhenRefused() {
        Activity main = loginAs("lifang", "123456");
        // as the register screen opens it for 纪律 of 一年级1班
        final SelectStudentActivity select = launch(SelectStudentActivity.class, new Intent(main, SelectStudentActivity.class)
                .putExtra("TYPENAME", "纪律").putExtra("POSITION", 0).putExtra("CLASSID", 101L));
        // Submitting with no records is refused with a toast, before any request is made.
        click(select, R.id.titleBar_right_text);
        assertEquals("请先登记", ShadowToast.getTextOfLatestToast());

        tick((ListView) select.findViewById(R.id.select_student_list), 0);
        click(select, R.id.select_student_good);
        // With class 101 removed from user 2001 on the server, the save is refused. The screen
        // stays open and keeps its one record so the user can send it again.
        server.getState().user(2001).classIds.remove(Long.valueOf(101));
        click(select, R.id.titleBar_right_text);
        waitUntil("the refusal", () -> "登记失败，请重新登记".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.isFinishing());
        assertEquals(1, select.recordList.size());
    }

    @Test
    public void classWithoutSeatsUsesSelectAllPicker() {
        // With every seat name of the first seeded class cleared, the register screen opens
        // SelectStudentsActivity, which offers select-all.
        for (CampusState.StudentDef student : server.getState().seed.classes.get(0).students) {
            student.seatName = null;
        }
        BehaviorTeacherCheckActivity check = openTeacherCheck();
        click(check, R.id.titleBar_right_text);
        final SelectStudentActivity select = (SelectStudentActivity) pickSubject(next(check), 1);
        assertEquals(SelectStudentsActivity.class, select.getClass());
        click(select, R.id.select_student_all);
        click(select, R.id.select_student_good);
        click(select, R.id.titleBar_right_text);
        waitUntil("the records saved", select::isFinishing);
        // Adds up mark[2] over today's marks by teacher 2001 whose first two entries are 2 and 1.
        // The select-all save must bring this total to 3.
        int marked = 0;
        for (CampusState.BehaviorDay day : server.getState().seed.behaviorDays) {
            for (int[] mark : day.marks) {
                marked += day.daysAgo == 0 && day.teacherId == 2001 && mark[0] == 2 && mark[1] == 1 ? mark[2] : 0;
            }
        }
        assertEquals(3, marked);
    }

    // ---------- helpers ----------

    private static BehaviorTeacherCheckActivity openTeacherCheck() {
        Activity main = loginAs("lifang", "123456");
        final BehaviorTeacherCheckActivity check = launch(BehaviorTeacherCheckActivity.class,
                new Intent().setClass(main, BehaviorTeacherCheckActivity.class));
        // Waits for a known student's name, so the list is loaded before the caller acts.
        waitShown(check.listView, "张小明");
        return check;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleBar_title)).getText().toString();
    }

    private static void waitShown(final View view, final String texts) {
        try {
            // The check uses contains, not equals, so the expected run may sit among other texts
            // such as the title.
            waitUntil(texts, () -> shown(view).contains(texts));
        } catch (AssertionError e) {
            // Appends what was shown when the wait timed out, so a wrong text can be told apart
            // from a slow answer.
            throw new AssertionError(e.getMessage() + ", shown: " + shown(view));
        }
    }

    /** The visible texts under a view, joined with "|". */
    private static String shown(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Unlike the collector in AppStart, this one keeps zero-height views.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A separator goes before every text except the first, so texts A and B give "A|B".
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void pickInPopup(int position) {
        // The class picker is a PopupWindow, found as the latest one through the application's
        // shadow.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_popup_window);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static Activity pickSubject(Activity register, int position) {
        ListView subjects = register.findViewById(R.id.rigister_behavior_list);
        subjects.performItemClick(subjects.getChildAt(position), position, position);
        return next(register);
    }

    private static void tick(ListView students, int position) {
        // The click goes to the row's name area, which handles ticking, rather than to the row
        // itself.
        students.getChildAt(position).findViewById(R.id.ll_item_choose_name).performClick();
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private static void returnResult(Activity finished, Activity caller) {
        // receiveResult needs the intent the caller started with, so the finished screen's own
        // intent is passed.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static ListAdapter items(ListView list) {
        // These lists have header views, so getAdapter returns a HeaderViewListAdapter. Unwrapping
        // it makes positions count data items only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ChildPerformanceReportBean item(ListView list, int position) {
        return (ChildPerformanceReportBean) items(list).getItem(position);
    }

    private static String dayTitle(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Uses the default calendar and time zone, so the title is built from the same local date
        // the app uses.
        return new SimpleDateFormat("yyyy年M月d日表现").format(day.getTime());
    }
}
