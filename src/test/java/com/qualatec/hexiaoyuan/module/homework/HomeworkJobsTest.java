/*
 * End-to-end checks of the homework module for teachers, parents and a leader, each reached by
 * logging in and opening what the homework plugin card opens. Tests find list rows by the ids of
 * views inside them, tap them and wait for the texts the server's answers produce, then check the
 * server's own homework list through serverHomework, which returns the live seed list, so removing
 * from it changes what the server holds. The local homework table is emptied on every open, so
 * only server data can fill the lists. Screens started for a result get it handed back explicitly
 * with receiveResult.
 */
package com.qualatec.hexiaoyuan.module.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.ui.plugin.card.HomeworkCard;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import campus.HomeworkCommands;

public class HomeworkJobsTest extends AppTestBase {

    /** Logs in and opens what the homework plugin card opens for this user. */
    static Activity openHomework(String account) {
        Activity main = loginAs(account, "123456");
        // The per-user database helpers are static and outlive a test: start from an empty local
        // table, as on a fresh install.
        new BaseDao<HomeworkBean, Long>(HomeworkBean.class).deleteAll();
        // The card decides which screen opens, so a teacher, a parent and a leader land on
        // different activities from the same call.
        new HomeworkCard().open(main);
        return next(main);
    }

    /** The shown views with this id in the list's rows (headers too), laid out first. */
    static List<View> rows(Activity activity, int listId, int id) {
        // Delegates to the view-based overload, starting from the window's decor view so every
        // shown row is searched.
        return rows(activity.getWindow().getDecorView(), listId, id);
    }

    static String texts(Activity activity, int listId, int id) {
        // Same delegation as rows, giving the rows' texts as one bracketed string, for example
        // "[已完成, 确认完成]".
        return texts(activity.getWindow().getDecorView(), listId, id);
    }

    static String homeworkRows(final Activity activity, final int count) {
        // Every homework row has a time view, so counting those tells when the list holds exactly
        // count items; the returned string lists their texts, such as "[语文：背诵《静夜思》, 数学：练习册第5页]"
        // for two rows.
        waitUntil(count + " homework rows", () -> rows(activity, R.id.base_listview, R.id.tv_homework_time).size() == count);
        return texts(activity, R.id.base_listview, R.id.expandable_text);
    }

    static void clickRow(Activity activity, int listId, int id, int index) {
        rows(activity, listId, id).get(index).performClick();
        // Idling runs whatever the click posted to the main thread, such as a dialog or a started
        // screen, before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** What the chart page was last handed (the chart update runs 100 ms after it is asked for). */
    static String chartUrl(WebView web) {
        // Advancing the paused main clock by 100 ms runs the delayed chart update, and
        // String.valueOf yields "null" while nothing has been loaded, so contains checks never
        // throw.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    /** The server's homework, newest first. */
    List<HomeworkCommands.Item> serverHomework() {
        return server.getState().seed.homework;
    }

    @Test
    public void listShowsTeacherOwnHomeworkWithClassesAndParentThePublisher() {
        Activity teacher = openHomework("lifang");
        assertEquals("[语文：背诵《静夜思》, 数学：练习册第5页]", homeworkRows(teacher, 2));
        assertEquals("[发布范围：一年级1班、三年级2班]", texts(teacher, R.id.base_listview, R.id.tv_homework_range));
        // The teacher sees a delete action on one row only, her own homework, and the publisher
        // label only on the other teacher's row.
        assertEquals(1, rows(teacher, R.id.base_listview, R.id.tv_homework_operate_delete).size());
        assertEquals("[发布人：赵强老师]", texts(teacher, R.id.base_listview, R.id.tv_homework_publisher));

        Activity parent = openHomework("liuna");
        homeworkRows(parent, 2);
        assertEquals("[发布人：李芳老师, 发布人：赵强老师]", texts(parent, R.id.base_listview, R.id.tv_homework_publisher));
        assertEquals("[已完成, 确认完成]", texts(parent, R.id.base_listview, R.id.tv_homework_state));
        // A parent gets no delete action; instead each row shows a state, one already done and one
        // awaiting confirmation.
        assertEquals(0, rows(parent, R.id.base_listview, R.id.tv_homework_operate_delete).size());
    }

    @Test
    public void teacherPublishesTextPhotosAndClassesAndListRefreshes() throws Exception {
        Activity list = openHomework("lifang");
        homeworkRows(list, 2);
        click(list, R.id.titleBar_right_text);
        HomeworkPublishActivity publish = (HomeworkPublishActivity) next(list);

        // classes: all of them on the choose screen
        click(publish, R.id.rl_publish_group);
        // The choose-class intent is kept because its result must be handed back to the publish
        // screen by hand.
        Intent chooseIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Activity choose = next(publish);
        clickRow(choose, R.id.list_choose_class, R.id.ll_item_choose_class_head, 0);
        click(choose, R.id.titleBar_right_text);
        shadowOf(publish).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        // two photos as the album hands them back
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("homework", ".png");
            FileOutputStream out = new FileOutputStream(file);
            // The last byte is the loop index, so the two files differ in content.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            out.close();
            photos.add(file.getPath());
        }
        clickRow(publish, R.id.gridView_publish_photo, R.id.imgView_publish_photo, 0);
        Intent album = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_pic", photos));

        ((CompoundButton) publish.findViewById(R.id.switch_publish_button)).setChecked(false);
        ((EditText) publish.findViewById(R.id.webView_publish_work)).append("抄写生字");
        click(publish, R.id.titleBar_right_text);

        Activity refreshed = next(publish);
        // The row texts are both the failure message and the string searched for the new homework.
        assertTrue(homeworkRows(refreshed, 3), homeworkRows(refreshed, 3).contains("抄写生字"));
        // Index 0 is the newest server item, the one just published, with both classes chosen
        // through the head row and both photos uploaded.
        HomeworkCommands.Item item = serverHomework().get(0);
        assertEquals("[101, 102]", item.classIds.toString());
        assertEquals(2, item.photoURLs.size());
        assertFalse(item.isSync);
    }

    @Test
    public void teacherDeletesOwnHomework() {
        Activity list = openHomework("lifang");
        homeworkRows(list, 2);
        clickRow(list, R.id.base_listview, R.id.tv_homework_operate_delete, 0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[数学：练习册第5页]", homeworkRows(list, 1));
        assertEquals(1, serverHomework().size());
        // After deleting the first row the server keeps only the homework with id 1.
        assertEquals(1L, serverHomework().get(0).homeworkId);
    }

    @Test
    public void parentConfirmsFromListAndFromUncheckedListAndCountDrops() {
        final Activity list = openHomework("zhangwei");
        homeworkRows(list, 2);
        assertEquals("[您有2条作业未确认]", texts(list, R.id.base_listview, R.id.uncheck_count_number_notice_bar));
        clickRow(list, R.id.base_listview, R.id.tv_homework_state, 0);
        // Confirming one row lowers the unconfirmed bar from 2 to 1 and marks this parent, user
        // 50001, as finished on the server's newest item.
        waitUntil("count 1", () -> texts(list, R.id.base_listview, R.id.uncheck_count_number_notice_bar).equals("[您有1条作业未确认]"));
        assertEquals("[已完成, 确认完成]", texts(list, R.id.base_listview, R.id.tv_homework_state));
        assertTrue(serverHomework().get(0).finished.contains(50001L));

        clickRow(list, R.id.base_listview, R.id.uncheck_count_number_layout, 0);
        Activity unchecked = next(list);
        homeworkRows(unchecked, 1);
        clickRow(unchecked, R.id.base_listview, R.id.tv_homework_state, 0);
        // The second confirmation lands on the older server item, index 1, leaving nothing
        // unconfirmed.
        waitUntil("confirmed", () -> serverHomework().get(1).finished.contains(50001L));
        unchecked.finish();
        // Handing the unchecked screen's result back makes the list refresh its bar, which
        // disappears once the count is zero.
        shadowOf(list).receiveResult(unchecked.getIntent(), shadowOf(unchecked).getResultCode(), shadowOf(unchecked).getResultIntent());
        waitUntil("bar hidden", () -> rows(list, R.id.base_listview, R.id.uncheck_count_number_notice_bar).isEmpty());
    }

    @Test
    public void uncheckedListShowsOnlyUncheckedAndReturnsItsCount() {
        Activity list = openHomework("liuna");
        homeworkRows(list, 2);
        clickRow(list, R.id.base_listview, R.id.uncheck_count_number_layout, 0);
        Activity unchecked = next(list);
        assertEquals("[数学：练习册第5页]", homeworkRows(unchecked, 1));
        assertEquals("[确认完成]", texts(unchecked, R.id.base_listview, R.id.tv_homework_state));
        unchecked.onBackPressed();
        // Going back sets result code 2 with the remaining unchecked count, here 1, under
        // "homecount".
        assertEquals(2, shadowOf(unchecked).getResultCode());
        assertEquals(1, shadowOf(unchecked).getResultIntent().getIntExtra("homecount", -1));
    }

    @Test
    public void teacherSeesPerClassFeedback() {
        Activity list = openHomework("lifang");
        homeworkRows(list, 2);
        clickRow(list, R.id.base_listview, R.id.tv_homework_state, 0);
        Activity feedback;
        // No frames run under the paused clock: the server answers once the pager has laid out its
        // pages, as it has after the first frame on a device.
        synchronized (server.getState()) {
            feedback = next(list);
            View pager = feedback.findViewById(R.id.pager_homework_feedback);
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        }
        final TextView summary = feedback.findViewById(R.id.tv_homework_feedback_check_summary);
        // The first page is class 101 with one of three families having replied; moving to page 1
        // must switch the summary to class 102.
        waitUntil("class 101", () -> "1/3人已反馈".contentEquals(summary.getText()));
        ((ViewPager) feedback.findViewById(R.id.pager_homework_feedback)).setCurrentItem(1);
        waitUntil("class 102", () -> "0/2人已反馈".contentEquals(summary.getText()));
    }

    @Test
    public void leaderSeesStatisticsClassCountsClassHomeworkAndItsFeedback() {
        Activity count = openHomework("wangjg");
        final TextView homeworkCount = count.findViewById(R.id.home_work_class_task_count);
        // The leader's statistics screen shows 2 homework items from 2 teachers, listed by name.
        waitUntil("totals", () -> "2".contentEquals(homeworkCount.getText()));
        assertEquals("2", ((TextView) count.findViewById(R.id.home_work_teacher_count)).getText().toString());
        assertEquals("[李芳老师, 赵强老师]", texts(count, R.id.homework_count_list, R.id.item_home_work_leader_nick_name));
        final WebView web = count.findViewById(R.id.homework_count_webview);
        // The chart's URL first holds the class names; the center button switches it to the
        // per-teacher chart.
        waitUntil("class chart", () -> chartUrl(web).contains("\"一年级1班\",\"三年级2班\""));
        click(count, R.id.home_work_center_btn);
        waitUntil("teacher chart", () -> chartUrl(web).contains("李芳老师"));

        click(count, R.id.titleBar_right_text);
        final Activity classes = next(count);
        waitUntil("class rows", () -> rows(classes, R.id.behavior_class_info_list, R.id.use_count).size() == 3);
        // Three class rows are expected, the third having nothing new.
        assertEquals("[2, 1, 无新增]", texts(classes, R.id.behavior_class_info_list, R.id.use_count));
        clickRow(classes, R.id.behavior_class_info_list, R.id.item_class_infos_layout, 0);
        Activity details = next(classes);
        homeworkRows(details, 2);
        // From a class's homework list the feedback screen shows that class's completion, one of
        // three.
        clickRow(details, R.id.base_listview, R.id.tv_homework_state, 0);
        Activity feedback = next(details);
        final TextView summary = feedback.findViewById(R.id.tv_homework_feedback_check_summary);
        waitUntil("class feedback", () -> "已完成1/3".contentEquals(summary.getText()));
    }

    @Test
    public void longPressCopiesHomeworkText() {
        Activity list = openHomework("lifang");
        homeworkRows(list, 2);
        rows(list, R.id.base_listview, R.id.expandable_text).get(1).performLongClick();
        ShadowLooper.idleMainLooper();
        // Item 0 of the long-press dialog copies the row's text to the clipboard.
        clickDialog(0);
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("数学：练习册第5页", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void publishWithoutClassIsRefusedBeforeSending() {
        Activity list = openHomework("lifang");
        homeworkRows(list, 2);
        click(list, R.id.titleBar_right_text);
        Activity publish = next(list);
        ((EditText) publish.findViewById(R.id.webView_publish_work)).append("抄写生字");
        click(publish, R.id.titleBar_right_text);
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        // With no class chosen the publish screen stays open, shows a toast and sends nothing, so
        // the server still holds two items.
        assertFalse(publish.isFinishing());
        assertEquals(2, serverHomework().size());
    }

    @Test
    public void confirmOfHomeworkGoneFromServerShowsItsMessageAndKeepsTheRow() {
        final Activity list = openHomework("zhangwei");
        homeworkRows(list, 2);
        // Removing the newest item from the server list makes the server refuse to confirm the
        // first row.
        serverHomework().remove(0);
        clickRow(list, R.id.base_listview, R.id.tv_homework_state, 0);
        waitUntil("the server's message", () -> "作业不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, only the server's message is shown, while both states and the count
        // of two stay as they were.
        assertEquals("[确认完成, 确认完成]", texts(list, R.id.base_listview, R.id.tv_homework_state));
        assertEquals("[您有2条作业未确认]", texts(list, R.id.base_listview, R.id.uncheck_count_number_notice_bar));
    }
}
