/*
 * Drives the class-notice and school-notice screens end to end under Robolectric. Each test logs
 * in as a parent, teacher or staff account, opens a notice list through a plugin card, acts on its
 * rows, and checks both the views and the test server's seed data. Static helpers wrap the
 * repeated steps: opening a list, waiting for a row count, clicking a view inside a row, choosing
 * classes, and returning picked photos. Screens started for a result are answered by hand with
 * receiveResult, so each test passes the child's result code and intent back to the screen that
 * started it. Server-side assertions read the shared server state only after waitUntil has seen
 * the screen settle.
 */
package com.qualatec.hexiaoyuan.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.card.NoticeCard;
import com.qualatec.hexiaoyuan.ui.plugin.card.SchoolNoticeCard;
import com.qualatec.thrift.cloudcampus.MsgType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import campus.NoticeCommands;

public class NoticeJobsTest extends AppTestBase {

    /**
     * Logs in with the shared test password, opens the class-notice card from the main screen and
     * returns the screen it started. The list may still be loading, so callers go on to rowsShown
     * before reading rows.
     */
    static Activity openClassNotices(String account) {
        Activity main = loginAs(account, "123456");
        new NoticeCard().open(main);
        return next(main);
    }

    /**
     * Collects the texts of the view with this id across the rows of the notice list. The
     * assertions below compare the result with bracketed, comma-separated lists in row order.
     */
    static String texts(View root, int id) {
        return texts(root, R.id.base_listview, id);
    }

    /**
     * Clicks the view with this id in the row at index, then idles the main looper so work the
     * click posted, such as a dialog, has run before the next step.
     */
    static void clickRow(View root, int id, int index) {
        rows(root, R.id.base_listview, id).get(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the notice list has exactly count rows, counted by their time views, and returns
     * the window root so later lookups search the whole screen. Three rows where two are expected
     * never satisfies the wait.
     */
    static View rowsShown(Activity activity, final int count) {
        final View root = activity.getWindow().getDecorView();
        waitUntil(count + " notices", () -> rows(root, R.id.base_listview, R.id.tv_notice_time).size() == count);
        return root;
    }

    /** The teacher's choice of classes: all of them on the choose screen. */
    static void chooseAllClasses(Activity publish) {
        // peekNextStartedActivityForResult leaves the started intent queued, so next(publish) can
        // still open the choose screen, and the same intent is kept to address the result.
        click(publish, R.id.rl_publish_group);
        Intent chooseIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Activity choose = next(publish);
        // The head of the first class row is the one clicked; the publish test later finds class
        // ids 101 and 102 on the posted notice.
        rows(choose.getWindow().getDecorView(), R.id.list_choose_class, R.id.ll_item_choose_class_head).get(0).performClick();
        click(choose, R.id.titleBar_right_text);
        // The choose screen's result code and intent are handed to the publish screen against the
        // intent that started it, as the system would when the choose screen finishes.
        shadowOf(publish).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /**
     * Looks the notice up by id in the server's seed list; a null result means it was deleted,
     * which the delete tests assert.
     */
    NoticeCommands.Notice serverNotice(long id) {
        return find(server.getState().seed.notices, id);
    }

    NoticeCommands.Notice schoolNotice(long id) {
        return find(server.getState().seed.schoolNotices, id);
    }

    /**
     * Linear scan returning the first notice whose id matches. It returns null when none does,
     * including on an empty list.
     */
    static NoticeCommands.Notice find(List<NoticeCommands.Notice> notices, long id) {
        for (NoticeCommands.Notice notice : notices) {
            if (notice.noticeId == id) {
                return notice;
            }
        }
        return null;
    }

    @Test
    public void parentReadsCopiesAndConfirmsClassNotices() {
        Activity list = openClassNotices("zhangwei");
        final View root = rowsShown(list, 2);
        assertEquals("[周五春游，请带好午餐。, 明天下午开家长会，请准时参加。]", texts(root, R.id.expandable_text));
        assertEquals("[发布人：赵强老师, 发布人：李芳老师]", texts(root, R.id.tv_notice_publisher));
        assertEquals("[您有2条通知未确认]", texts(root, R.id.uncheck_count_number_notice_bar));

        // A long press on the second row's text opens a menu, and clickDialog(0) picks its first
        // entry; the clipboard check shows that entry copies the notice text.
        rows(root, R.id.base_listview, R.id.expandable_text).get(1).performLongClick();
        ShadowLooper.idleMainLooper();
        clickDialog(0);
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天下午开家长会，请准时参加。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Confirming the first row lowers the unconfirmed count from 2 to 1 only once the server
        // has answered, hence the wait. On the server the change shows as notice 2 read by account
        // 50001.
        clickRow(root, R.id.tv_notice_state, 0);
        waitUntil("count 1", () -> "[您有1条通知未确认]".equals(texts(root, R.id.uncheck_count_number_notice_bar)));
        assertEquals("[已确认, 确认已读]", texts(root, R.id.tv_notice_state));
        assertTrue(serverNotice(2).read.contains(50001L));
    }

    @Test
    public void teacherSeesWhoReadPerClassAndDeletesOwnNotice() {
        Activity list = openClassNotices("lifang");
        View root = rowsShown(list, 2);
        assertEquals("[查看反馈, 查看反馈]", texts(root, R.id.tv_notice_state));
        assertEquals("[通知范围：一年级1班、三年级2班]", texts(root, R.id.tv_notice_range));

        // The state button of the second row opens the feedback screen for that notice.
        clickRow(root, R.id.tv_notice_state, 1);
        Activity feedback;
        // held until the screen is laid out: its pages must exist before the answer fills them
        synchronized (server.getState()) {
            feedback = next(list);
        }
        final TextView summary = feedback.findViewById(R.id.tv_homework_feedback_check_summary);
        // The pager starts on class 101, where one of three readers has read it. Moving it to page
        // 1 switches the summary to class 102, with none of two.
        waitUntil("class 101", () -> "1/3人已阅读".contentEquals(summary.getText()));
        ((ViewPager) feedback.findViewById(R.id.pager_homework_feedback)).setCurrentItem(1);
        waitUntil("class 102", () -> "0/2人已阅读".contentEquals(summary.getText()));

        // Deleting the first row asks for confirmation. After the positive button the list drops
        // to one row and notice 1 is gone from the server.
        clickRow(root, R.id.tv_notice_operate_delete, 0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        rowsShown(list, 1);
        assertEquals("[周五春游，请带好午餐。]", texts(root, R.id.expandable_text));
        assertEquals(null, serverNotice(1));
    }

    @Test
    public void parentConfirmsEachUncheckedNoticeAndTheCountGoesBack() {
        Activity list = openClassNotices("zhangwei");
        final View root = rowsShown(list, 2);
        // The unconfirmed-count bar sits in the first row, and clicking it opens a screen listing
        // only the unconfirmed notices.
        clickRow(root, R.id.uncheck_count_number_layout, 0);
        Activity unchecked = next(list);
        View uncheckedRoot = rowsShown(unchecked, 2);
        clickRow(uncheckedRoot, R.id.tv_notice_state, 0);
        clickRow(uncheckedRoot, R.id.tv_notice_state, 1);
        waitUntil("both confirmed", () -> serverNotice(1).read.contains(50001L) && serverNotice(2).read.contains(50001L)
                && "[已确认, 已确认]".equals(texts(uncheckedRoot, R.id.tv_notice_state)));
        // Going back sets the result with the remaining count, 0 after both confirms, under the
        // extra noticecount. The -1 default would show it was never set.
        unchecked.onBackPressed();
        assertEquals(0, shadowOf(unchecked).getResultIntent().getIntExtra("noticecount", -1));
        // The list is handed that result against the intent the unconfirmed screen was started
        // with. On a count of 0 it drops its bar and shows both rows as confirmed.
        shadowOf(list).receiveResult(unchecked.getIntent(), shadowOf(unchecked).getResultCode(), shadowOf(unchecked).getResultIntent());
        waitUntil("bar hidden", () -> rows(root, R.id.base_listview, R.id.uncheck_count_number_notice_bar).isEmpty());
        assertEquals("[已确认, 已确认]", texts(root, R.id.tv_notice_state));
    }

    /** Two small pictures as the album hands them back. */
    static ArrayList<String> photos() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("notice", ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Writes the start of a PNG signature followed by i, so the two temp files have
            // different contents.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            out.close();
            photos.add(file.getPath());
        }
        return photos;
    }

    /**
     * Clicking the first photo cell starts the album for a result. The test answers with RESULT_OK
     * and the two temp paths under selected_pic, after which the grid shows two photo cells.
     */
    static void pickPhotos(Activity publish) throws Exception {
        rows(publish.getWindow().getDecorView(), R.id.gridView_publish_photo, R.id.imgView_publish_photo).get(0).performClick();
        Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_pic", photos()));
    }

    @Test
    public void teacherKeepsADraftThenPublishesToChosenClassesWithTwoPhotos() throws Exception {
        Activity list = openClassNotices("lifang");
        View root = rowsShown(list, 2);
        click(list, R.id.titleBar_right_text);
        // Text typed on the first publish screen is left with the title bar's back button.
        // Reopening the screen shows the same text, so an unsent draft is kept.
        Activity draft = next(list);
        ((EditText) draft.findViewById(R.id.webView_publish_work)).setText("下周三");
        click(draft, R.id.titleBar_left_btn);
        click(list, R.id.titleBar_right_text);
        Activity publish = next(list);
        EditText content = publish.findViewById(R.id.webView_publish_work);
        assertEquals("下周三", content.getText().toString());

        chooseAllClasses(publish);
        pickPhotos(publish);
        assertEquals(2, rows(publish.getWindow().getDecorView(), R.id.gridView_publish_photo, R.id.imgView_publish_photo).size());
        // The appended text spans eight lines, long enough for the list to fold the notice.
        content.append("运动会\n1\n2\n3\n4\n5\n6\n7");
        click(publish, R.id.titleBar_right_text);
        waitUntil("posted", () -> publish.isFinishing());
        // The publish screen finishes with result code 100 on success. The list is given that code
        // for the intent it started, and it reloads to three rows.
        assertEquals(100, shadowOf(publish).getResultCode());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 100, null);

        rowsShown(list, 3);
        // The new notice is the first entry of the seed list, so index 0 is the one just posted.
        NoticeCommands.Notice notice = server.getState().seed.notices.get(0);
        assertEquals("[101, 102]", notice.classIds.toString());
        assertEquals(2, notice.photoURLs.size());
        assertTrue(texts(root, R.id.expandable_text).startsWith("[下周三运动会"));
        // a long notice folds to its first lines until expanded
        TextView more = (TextView) ((ViewGroup) rows(root, R.id.base_listview, R.id.expand_text_view).get(0)).getChildAt(1);
        assertEquals("全文", more.getText().toString());
        more.performClick();
        rowsShown(list, 3);
        assertEquals("收起", more.getText().toString());
    }

    /** Logs in and opens what the school-notice plugin card opens. */
    static NoticeActivity openNotices(String account) {
        Activity main = loginAs(account, "123456");
        new SchoolNoticeCard(new PluginBean()).open(main);
        // The cast holds as long as the school-notice card opens NoticeActivity; tab and
        // badgeShown need its pager and page fragments.
        return (NoticeActivity) next(main);
    }

    /** Switches to a tab and waits for its rows; returns the tab's page. */
    static View tab(NoticeActivity notices, int tab, int count) {
        ((ViewPager) notices.findViewById(R.id.pager_homework)).setCurrentItem(tab);
        // Rows are counted in the page of the chosen tab's fragment, not in the whole window, so
        // the other tab's list cannot add to the count.
        View page = notices.pageFragments.get(tab).getRootView();
        waitUntil(count + " notices on tab " + tab, () -> rows(page, R.id.base_listview, R.id.tv_notice_time).size() == count);
        return page;
    }

    /**
     * The badge is the second child of the tab label's parent, and a tab counts as badged only
     * while that child is VISIBLE.
     */
    static boolean badgeShown(NoticeActivity notices, int tab) {
        View label = ((ViewGroup) notices.findViewById(R.id.tabs_homework)).getChildAt(tab).findViewById(R.id.ll_tabs_notice);
        return ((ViewGroup) label.getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void teacherConfirmsSchoolNoticesInTheListAndTheUncheckedList() {
        // One unread school notice for account 2001 is set before the screen opens, so tab 1 shows
        // its badge before it is first visited.
        server.getState().addUnread(2001, MsgType.MsgType_SchoolNotice, 1);
        final NoticeActivity notices = openNotices("lifang");
        assertEquals("[周五春游，请带好午餐。, 明天下午开家长会，请准时参加。]", texts(tab(notices, 0, 2), R.id.expandable_text));
        assertTrue(badgeShown(notices, 1));
        final View page = tab(notices, 1, 2);
        assertEquals("[下周一全体教职工例会。, 请两位老师周三前提交教案。]", texts(page, R.id.expandable_text));
        assertEquals("[发布人：孙丽主任, 发布人：孙丽主任]", texts(page, R.id.tv_notice_publisher));
        assertEquals("[您有2条通知未确认]", texts(page, R.id.uncheck_count_number_notice_bar));
        // Visiting tab 1 clears its badge and removes the school-notice entry from account 2001's
        // unread counts on the server.
        waitUntil("school badge cleared", () -> !badgeShown(notices, 1));
        assertTrue(!server.getState().unread(2001).containsKey(MsgType.MsgType_SchoolNotice));

        // Confirming the first school notice marks notice 4 read by 2001 and lowers the
        // unconfirmed count from 2 to 1.
        clickRow(page, R.id.tv_notice_state, 0);
        waitUntil("count 1", () -> "[您有1条通知未确认]".equals(texts(page, R.id.uncheck_count_number_notice_bar)));
        assertEquals("[已确认, 确认已读]", texts(page, R.id.tv_notice_state));
        assertTrue(schoolNotice(4).read.contains(2001L));

        clickRow(page, R.id.uncheck_count_number_layout, 0);
        Activity unchecked = next(notices);
        View uncheckedRoot = rowsShown(unchecked, 1);
        // The one remaining unconfirmed notice, number 3, is confirmed on the unconfirmed screen.
        // Back then hands the result to the notice screen, which drops its bar.
        clickRow(uncheckedRoot, R.id.tv_notice_state, 0);
        waitUntil("confirmed", () -> schoolNotice(3).read.contains(2001L));
        unchecked.onBackPressed();
        shadowOf(notices).receiveResult(unchecked.getIntent(), shadowOf(unchecked).getResultCode(), shadowOf(unchecked).getResultIntent());
        waitUntil("bar hidden", () -> rows(page, R.id.base_listview, R.id.uncheck_count_number_notice_bar).isEmpty());
    }

    @Test
    public void staffSeesWhoReadTheRateRingAndDeletesOwnSchoolNotice() {
        NoticeActivity notices = openNotices("sunli");
        View page = tab(notices, 0, 2);
        assertEquals("[通知范围：全体教职工, 通知范围：李芳老师、陈静老师]", texts(page, R.id.tv_notice_range));
        assertEquals("[查看反馈, 查看反馈]", texts(page, R.id.tv_notice_state));

        // The first notice, sent to all staff, opens a feedback screen with a rate ring rather
        // than a list of names.
        clickRow(page, R.id.tv_notice_state, 0);
        final Activity ring = next(notices);
        // the ring fills step by step (on the clock)
        waitUntil("rate", () -> {
            // Each poll advances the main looper's clock by 50 ms, so the ring's delayed steps get
            // to run until it reads 25.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return "25".contentEquals(((TextView) ring.findViewById(R.id.textview_rate)).getText());
        });
        assertEquals("已有25%的人查看", ((TextView) ring.findViewById(R.id.tv_school_feedback_prompt)).getText().toString());
        assertTrue(ring.findViewById(R.id.tv_school_feedback_prompt).isShown());

        // The second notice, sent to two named teachers, opens a screen counting readers instead:
        // 1 of 2 have read it.
        clickRow(page, R.id.tv_notice_state, 1);
        final Activity names = next(notices);
        waitUntil("names", () -> "1/2人已阅读".contentEquals(((TextView) names.findViewById(R.id.tv_school_feedback_check_summary)).getText()));
        assertTrue(names.findViewById(R.id.tv_school_feedback_check_summary).isShown());

        // Deleting the second row after confirmation removes school notice 3 on the server and
        // leaves one row.
        clickRow(page, R.id.tv_notice_operate_delete, 1);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitUntil("1 left", () -> rows(page, R.id.base_listview, R.id.tv_notice_time).size() == 1);
        assertEquals(null, schoolNotice(3));
    }

    @Test
    public void staffPublishesASchoolNoticeToChosenTeachers() {
        NoticeActivity notices = openNotices("sunli");
        final View page = tab(notices, 0, 2);
        click(notices, R.id.titleBar_right_text);
        Activity publish = next(notices);
        click(publish, R.id.rl_publish_group);
        Intent chooseIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Activity choose = next(publish);
        // Ticks the checkbox of each group whose label reads 老师. The checkbox is found through the
        // label's parent, the group row that holds both.
        for (View group : rows(choose.getWindow().getDecorView(), R.id.expanded_list, R.id.class_name)) {
            if ("老师".equals(((TextView) group).getText().toString())) {
                ((View) group.getParent()).findViewById(R.id.chk_choose_class).performClick();
            }
        }
        click(choose, R.id.titleBar_right_text);
        shadowOf(publish).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ((EditText) publish.findViewById(R.id.webView_publish_work)).setText("周五下午大扫除");
        click(publish, R.id.titleBar_right_text);
        waitUntil("posted", () -> publish.isFinishing());
        // The notice screen is given the publish screen's own result code rather than a fixed
        // value.
        shadowOf(notices).receiveResult(shadowOf(notices).getNextStartedActivityForResult().intent,
                shadowOf(publish).getResultCode(), null);

        waitUntil("3 school notices", () -> rows(page, R.id.base_listview, R.id.tv_notice_time).size() == 3);
        assertTrue(texts(page, R.id.expandable_text).contains("周五下午大扫除"));
        NoticeCommands.Notice notice = server.getState().seed.schoolNotices.get(0);
        // The chosen group resolves to staff 2001, 2002 and 2003. They are compared as sets, so
        // their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList(2001L, 2002L, 2003L)), new HashSet<>(notice.staffIds));
        // Each addressee gains a school-notice unread count, and 2002 holds exactly 1.
        assertEquals(Long.valueOf(1), server.getState().unread(2002).get(MsgType.MsgType_SchoolNotice));
    }

    @Test
    public void publishRefusesMissingClassOrContentAndReportsAServerRefusal() {
        Activity list = openClassNotices("lifang");
        rowsShown(list, 2);
        click(list, R.id.titleBar_right_text);
        Activity publish = next(list);
        ((EditText) publish.findViewById(R.id.webView_publish_work)).setText("通知");
        // With no class chosen, the send stops with a toast that is checked right after the click,
        // without waiting.
        click(publish, R.id.titleBar_right_text);
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

        chooseAllClasses(publish);
        ((EditText) publish.findViewById(R.id.webView_publish_work)).setText("");
        click(publish, R.id.titleBar_right_text);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // the server no longer has her as teacher of these classes: it refuses, nothing is sent
        server.getState().user(2001).classIds.clear();
        ((EditText) publish.findViewById(R.id.webView_publish_work)).setText("通知");
        click(publish, R.id.titleBar_right_text);
        // The send now reaches the server, so the refusal arrives later and is waited for by its
        // prefix.
        waitUntil("refusal shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发送失败"));
        // RESULT_CANCELED and a seed list still at 2 show the screen stayed open and nothing was
        // stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());
        assertEquals(2, server.getState().seed.notices.size());
    }

    @Test
    public void aFailedConfirmShowsTheServerMessageAndLeavesTheNoticeUnconfirmed() {
        Activity list = openClassNotices("zhangwei");
        View root = rowsShown(list, 2);
        // Notice 2, the first row, is removed on the server before the click, so its confirm fails
        // with the server's message. Both rows and the count of 2 must stay as they were.
        server.getState().seed.notices.remove(serverNotice(2));
        clickRow(root, R.id.tv_notice_state, 0);
        waitUntil("error shown", () -> "通知不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[确认已读, 确认已读]", texts(root, R.id.tv_notice_state));
        assertEquals("[您有2条通知未确认]", texts(root, R.id.uncheck_count_number_notice_bar));
    }
}
