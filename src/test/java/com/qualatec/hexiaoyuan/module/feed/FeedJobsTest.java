/*
 * Runs the class feed, publish, my-messages, detail and grow-record screens against posts seeded
 * on the server. It checks the server's posts, the local feed table and the shown rows. Tests
 * build posts with post and note, and most clear the seed before logging in, so only their own
 * posts are served. Rows count only once the laid-out list shows the wanted view, through
 * AppTestBase.rows, and localFeed reads the matching row from DatabaseHelper's feed table. The
 * retry tests replace RxJava's computation scheduler with a TestScheduler and reset it in finally,
 * so later tests run on real time.
 */
package com.qualatec.hexiaoyuan.module.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedFragment;
import com.qualatec.hexiaoyuan.module.feed.classfeed.MineMessageActivity;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTask;
import com.qualatec.hexiaoyuan.ui.MainActivity;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.MsgType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import campus.FeedCommands;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class FeedJobsTest extends AppTestBase {

    /** Logs in and selects the class feed tab; returns its root view. */
    static View openFeedTab(String account) {
        MainActivity main = (MainActivity) loginAs(account, "123456");
        ((ViewPager) main.findViewById(R.id.vPager_activityMain_content)).setCurrentItem(2);
        // Pager index 2 is taken as the class feed tab. Idling lets the fragment attach before its
        // view is read.
        ShadowLooper.idleMainLooper();
        return ((ClassFeedFragment) main.getCurrentFragment()).getView();
    }

    static String feedRows(final View root, final int count) {
        // Rows are counted by their author-name view, so the pull-to-refresh header, which has no
        // such view, is not counted.
        waitUntil(count + " feed rows", () -> rows(root, R.id.list, R.id.class_feed_fragment_name).size() == count);
        return texts(root, R.id.list, R.id.expandable_text);
    }

    /**
     * JUnit makes a new instance for each test, so each test's feed ids start again at 100 and
     * rise by one per post.
     */
    int nextId = 100;

    FeedCommands.Post post(long userId, String text) {
        FeedCommands.Post post = new FeedCommands.Post();
        post.feedId = nextId++;
        post.userId = userId;
        post.text = text;
        // A post gets every class of its author; the paging test relies on this to keep user
        // 2003's post out of class 101.
        post.classIds = server.getState().classIdsOf(server.getState().user(userId));
        // The time is in seconds, not milliseconds.
        post.createTime = System.currentTimeMillis() / 1000;
        return post;
    }

    static void clickRow(View root, int id, int index) {
        // Defaults to the feed tab's list.
        clickRow(root, R.id.list, id, index);
    }

    static void clickRow(View root, int listId, int id, int index) {
        rows(root, listId, id).get(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the comment popup and sends. */
    static void send(Context context, String text) {
        // The comment popup is fetched by context, so it is the popup that the reply click opened.
        View popup = FeedPopupWindow.getInstance(context).getContentView();
        ((EditText) popup.findViewById(R.id.feed_popup_input)).setText(text);
        popup.findViewById(R.id.feed_popup_send).performClick();
        ShadowLooper.idleMainLooper();
    }

    static FeedBean localFeed(long feedId) {
        try {
            // queryForId returns null when no row has the id; the delete checks rely on that.
            return DatabaseHelper.getHelper().getFeedDao().queryForId(feedId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Two posts: a teacher's with a parent's comment, and zhaoqiang's own with his own comment. */
    FeedCommands.Post[] twoPosts() {
        FeedCommands.Post mine = post(2002, "我的动态");
        FeedCommands.Post other = post(2001, "老师的动态");
        // Parent 3003 comments on the teacher's post and user 2002 comments on his own. This gives
        // one comment he can only reply to and one he can copy or delete.
        other.comments.add(note(3003, "谢谢老师"));
        mine.comments.add(note(2002, "补充一句"));
        server.getState().seed.feeds.clear();
        // The teacher's post is added first and shows first; the returned array keeps that order.
        server.getState().seed.feeds.add(other);
        server.getState().seed.feeds.add(mine);
        return new FeedCommands.Post[]{other, mine};
    }

    FeedCommands.Note note(long userId, String text) {
        FeedCommands.Note note = new FeedCommands.Note();
        // For example, user 3003 gives comment id 3903.
        note.commentId = 900 + userId;
        note.userId = userId;
        note.text = text;
        note.createTime = System.currentTimeMillis() / 1000;
        return note;
    }

    @Test
    public void likeCollectCommentReplyCopyDeleteReachServerAndLocalRow() {
        FeedCommands.Post[] posts = twoPosts();
        final FeedCommands.Post other = posts[0], mine = posts[1];
        View tab = openFeedTab("zhaoqiang");
        feedRows(tab, 2);
        // the pull-to-refresh header stays closed at rest
        assertEquals(0, ((ListView) tab.findViewById(R.id.list)).getChildAt(0).getHeight());

        // Row 0 is the teacher's post.
        clickRow(tab, R.id.class_feed_fragment_like, 0);
        // The wait covers both the server's like list and the local row's flag.
        waitUntil("the like", () -> other.likes.size() == 1 && localFeed(other.feedId).feed.isLiked);
        // The like view shows the count 1 next to its label.
        assertEquals("[1, 赞]", texts(tab, R.id.list, R.id.class_feed_fragment_like));
        clickRow(tab, R.id.class_feed_fragment_like, 0);
        // A second click on the same view takes the like back.
        waitUntil("the unlike", () -> other.likes.isEmpty());
        waitUntil("the unlike saved", () -> !localFeed(other.feedId).feed.isLiked);

        clickRow(tab, R.id.class_feed_fragment_collection, 0);
        waitUntil("the collect", () -> other.collects.size() == 1);
        waitUntil("the collect saved", () -> localFeed(other.feedId).feed.isCollected);
        assertEquals("[已收藏1]", texts(tab, R.id.list, R.id.class_feed_fragment_collection));

        clickRow(tab, R.id.class_feed_fragment_reply, 0);
        send(tab.getContext(), "辛苦了");
        waitUntil("the comment", () -> other.comments.size() == 2);
        // Clicking the parent's comment replies to it; replyTo 3003 on the third comment shows the
        // reply went to that parent.
        clickRow(tab, R.id.fragment_class_group_item_itv, 0);
        send(tab.getContext(), "不客气");
        waitUntil("the reply", () -> other.comments.size() == 3 && other.comments.get(2).replyTo == 3003);
        waitUntil("the comments saved", () -> localFeed(other.feedId).feed.commentList.size() == 3);

        // own comment: copy, then delete
        clickRow(tab, R.id.fragment_class_group_item_itv, 1);
        // In the own-comment dialog, item 0 copies and item 1 deletes. The comment at index 1 is
        // the user's own.
        clickDialog(0);
        ClipboardManager clipboard = (ClipboardManager) tab.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("补充一句"));
        clickRow(tab, R.id.fragment_class_group_item_itv, 1);
        clickDialog(1);
        waitUntil("the comment deleted", () -> mine.comments.isEmpty() && localFeed(mine.feedId).feed.commentList.isEmpty());

        // own feed: delete after the confirmation
        assertEquals(1, rows(tab, R.id.list, R.id.class_feed_fragment_delete_btn).size());
        // Only the user's own post shows a delete button, so exactly one is found.
        clickRow(tab, R.id.class_feed_fragment_delete_btn, 0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the feed deleted", () -> !server.getState().seed.feeds.contains(mine) && localFeed(mine.feedId) == null);
        // After the delete, only the teacher's post is shown.
        assertEquals("[老师的动态]", feedRows(tab, 1));
    }

    /** Opens the publish screen from the feed tab's title icon, picks the photos, types, sends. */
    static void publish(View tab, String text, List<String> photos) {
        Activity main = (Activity) tab.getContext();
        tab.findViewById(R.id.titleBar_right_btn).performClick();
        // peek leaves the start in the queue for next to take. The intent is kept so the result
        // can be delivered against the same request.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity publish = next(main);
        if (!photos.isEmpty()) {
            // The first photo cell opens the album. Its result is faked as a selected_pic list of
            // the given paths.
            rows(publish.getWindow().getDecorView(), R.id.gridView_publish_photo, R.id.imgView_publish_photo).get(0).performClick();
            Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
            shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_pic", new ArrayList<>(photos)));
        }
        type(publish, R.id.webView_publish_work, text);
        click(publish, R.id.titleBar_right_text);
        // The publish screen closes right after sending. The upload carries on as a pending row,
        // which the callers check.
        assertTrue(publish.isFinishing());
        // No data intent is passed; only the result code is handed back.
        shadowOf(main).receiveResult(intent, shadowOf(publish).getResultCode(), null);
    }

    static String photo(int n) throws Exception {
        // A five-byte file whose last byte is n, so photos made with different n have different
        // content.
        File file = File.createTempFile("feed", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) n});
        out.close();
        return file.getPath();
    }

    @Test
    public void publishShowsPendingRowUploadsPhotosAndBecomesServerFeed() throws Exception {
        server.getState().seed.feeds.clear();
        View tab = openFeedTab("zhangwei");
        String photo = photo(1);
        publish(tab, "春游照片", Arrays.asList(photo, photo(2)));
        // the pending row at once, then the server's feed in its place
        assertEquals("[春游照片]", texts(tab, R.id.list, R.id.expandable_text));
        waitUntil("the post", () -> server.getState().seed.feeds.size() == 1);
        FeedCommands.Post post = server.getState().seed.feeds.get(0);
        assertEquals("春游照片", post.text);
        assertEquals(2, post.photos.size());
        String url = post.photos.get(0);
        // The picture the server stored under the URL's last path segment must equal the bytes of
        // the first file.
        assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), server.getState().picture(url.substring(url.lastIndexOf('/') + 1)));
        // Waits until the server's feed has replaced the pending row: one feed in the table and
        // one delete button shown.
        waitUntil("the server's feed in the table", () -> localFeed(post.feedId) != null
                && DataRepository.getInstance().countFeeds() == 1 && rows(tab, R.id.list, R.id.class_feed_fragment_delete_btn).size() == 1);
        assertEquals("[春游照片]", texts(tab, R.id.list, R.id.expandable_text));
    }

    @Test
    public void failedPostIsRetriedThenMarkedAndCanBeSentAgain() throws Exception {
        final TestScheduler clock = new TestScheduler();
        // Delays scheduled on the computation scheduler now pass only when the test advances this
        // clock.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            server.getState().seed.feeds.clear();
            View tab = openFeedTab("zhangwei");
            File missing = new File(photo(3) + ".gone");
            // This path has no file, so each upload attempt fails.
            publish(tab, "发不出去", Arrays.asList(missing.getPath()));
            // three attempts 10 s apart, then the row offers a retry
            waitUntil("the retry button", () -> {
                // Each pass moves the clock 10 seconds, letting the next attempt run. After the
                // last attempt the row shows a retry button.
                clock.advanceTimeBy(10, TimeUnit.SECONDS);
                return rows(tab, R.id.list, R.id.class_feed_retry).size() == 1;
            });
            assertTrue(server.getState().seed.feeds.isEmpty());
            // Creating the file lets the manual retry succeed.
            Files.write(missing.toPath(), new byte[]{1, 2, 3});
            clickRow(tab, R.id.class_feed_retry, 0);
            waitUntil("the post", () -> server.getState().seed.feeds.size() == 1);
            waitUntil("the sent row", () -> rows(tab, R.id.list, R.id.class_feed_retry).isEmpty()
                    && localFeed(server.getState().seed.feeds.get(0).feedId) != null);
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void pendingRowInTheServerRowsViewOpensNoOtherProfile() throws Exception {
        final TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            server.getState().seed.feeds.clear();
            // The teacher's server post is already shown when the pending post is added above it.
            server.getState().seed.feeds.add(post(2001, "老师的动态"));
            View tab = openFeedTab("zhangwei");
            feedRows(tab, 1);
            publish(tab, "还在发", Arrays.asList(new File(photo(4) + ".gone").getPath()));
            assertEquals("[还在发, 老师的动态]", feedRows(tab, 2));
            shadowOf((Activity) tab.getContext()).clearNextStartedActivities();
            // Row 0 is the user's pending post; clicking its avatar starts no screen.
            clickRow(tab, R.id.class_feed_fragment_icon, 0);
            assertNull(shadowOf((Activity) tab.getContext()).getNextStartedActivity());
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** zhangwei's post with a teacher's like and a parent's comment, and two unread messages. */
    FeedCommands.Post postWithMessages() {
        FeedCommands.Post mine = post(3001, "小明的画");
        FeedCommands.Act like = new FeedCommands.Act();
        like.userId = 2001;
        like.time = mine.createTime;
        mine.likes.add(like);
        mine.comments.add(note(3003, "画得真好"));
        server.getState().seed.feeds.clear();
        server.getState().seed.feeds.add(mine);
        // The two unread messages give the tab's hint its count of 2.
        server.getState().addUnread(3001, MsgType.MsgType_MyFeed, 2);
        return mine;
    }

    static Activity openMessages(View tab) {
        // The hint shows only once the unread count has been fetched.
        waitUntil("the new messages hint", () -> tab.findViewById(R.id.class_feed_new_my_feed_text).isShown());
        assertEquals("2条新消息", ((TextView) tab.findViewById(R.id.class_feed_new_my_feed_text)).getText().toString());
        tab.findViewById(R.id.class_feed_new_my_feed_text).performClick();
        return next((Activity) tab.getContext());
    }

    static String messageRows(Activity messages, int count) {
        View root = messages.getWindow().getDecorView();
        // Rows are counted by their comment view; the like message shows a fixed text in it.
        waitUntil(count + " messages", () -> rows(root, R.id.xlv_mine_message, R.id.mini_feed_comment).size() == count);
        return texts(root, R.id.xlv_mine_message, R.id.mini_feed_comment);
    }

    @Test
    public void myMessagesListRepliesAndLikesAndStayCleared() throws Exception {
        postWithMessages();
        View tab = openFeedTab("zhangwei");
        Activity messages = openMessages(tab);
        assertEquals("[画得真好, 赞了你的动态]", messageRows(messages, 2));
        // Opening the messages screen clears the server's unread count.
        waitUntil("the count cleared", () -> !server.getState().unread(3001).containsKey(MsgType.MsgType_MyFeed));

        click(messages, R.id.titleBar_right_text);
        // The right title text clears the list: the empty view shows and the cache table ends with
        // no rows.
        waitUntil("the list cleared", () -> messages.findViewById(R.id.mine_message_empty_view_fl).isShown());
        assertEquals(0, DatabaseHelper.getHelper().getFeedCacheDao().countOf());
        // A fresh launch shows that the cleared list stays empty once its refresh has answered.
        Activity again = launch(MineMessageActivity.class, null);
        waitUntil("the refresh answered", () -> !((XListView) again.findViewById(R.id.xlv_mine_message)).isRefreshing());
        assertEquals(0, rows(again.getWindow().getDecorView(), R.id.xlv_mine_message, R.id.mini_feed_comment).size());
    }

    @Test
    public void feedDetailFromMyMessagesLikesCommentsAndDeletes() {
        final FeedCommands.Post mine = postWithMessages();
        Activity messages = openMessages(openFeedTab("zhangwei"));
        messageRows(messages, 2);
        // Clicking a message row opens the post's detail.
        clickRow(messages.getWindow().getDecorView(), R.id.xlv_mine_message, R.id.mini_feed_layout, 0);
        Activity detail = next(messages);
        View root = detail.getWindow().getDecorView();
        waitUntil("the feed", () -> texts(root, R.id.feed_detail_list, R.id.expandable_text).equals("[小明的画]"));

        clickRow(root, R.id.feed_detail_list, R.id.class_feed_fragment_like, 0);
        // The seeded like from user 2001 plus this one makes 2.
        waitUntil("the like", () -> mine.likes.size() == 2);
        clickRow(root, R.id.feed_detail_list, R.id.class_feed_fragment_reply, 0);
        send(detail, "谢谢大家");
        waitUntil("the comment", () -> mine.comments.size() == 2);

        clickRow(root, R.id.feed_detail_list, R.id.class_feed_fragment_delete_btn, 0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // A delete from the detail removes the post on the server and in the local table.
        waitUntil("the feed deleted", () -> server.getState().seed.feeds.isEmpty() && localFeed(mine.feedId) == null);
    }

    @Test
    public void growRecordShowsOwnAndCollectedFeedsDaysCameraAndMessages() {
        FeedCommands.Post mine = post(3001, "小明的画");
        // Moves the own post three days back; the cover text then reports 3 days.
        mine.createTime -= 3 * 86400L;
        FeedCommands.Post collected = post(2001, "老师的动态");
        FeedCommands.Act collect = new FeedCommands.Act();
        collect.userId = 3001;
        collected.collects.add(collect);
        server.getState().seed.feeds.clear();
        // A collected post, another user's post and the own post. Only the first and the last
        // belong in the record.
        server.getState().seed.feeds.addAll(Arrays.asList(collected, post(2002, "别人的动态"), mine));

        MainActivity main = (MainActivity) loginAs("zhangwei", "123456");
        ((ViewPager) main.findViewById(R.id.vPager_activityMain_content)).setCurrentItem(3);
        // Pager index 3 is taken as the tab with the grow record entrance.
        ShadowLooper.idleMainLooper();
        main.getCurrentFragment().getView().findViewById(R.id.grow_record_entrance_item).performClick();
        Activity record = next(main);
        View root = record.getWindow().getDecorView();
        // Records are counted by their content view; the other user's post is not listed.
        waitUntil("two records", () -> rows(root, R.id.list, R.id.content).size() == 2);
        assertEquals("[老师的动态, 小明的画]", texts(root, R.id.list, R.id.content));
        assertEquals("宝宝已经记录了3天", ((TextView) record.findViewById(R.id.grow_record_cover_text)).getText().toString());
        // the page cursor is kept under the record's user
        assertEquals(2, CommonPageContextBean.restorePageContext("growRecord", 3001L).context.getOffset());

        // own record: the camera publishes into it
        click(record, R.id.grow_record_cover_camera);
        // Peeked before next takes it, so the result goes back against the same request.
        Intent intent = shadowOf(record).peekNextStartedActivityForResult().intent;
        Activity publish = next(record);
        type(publish, R.id.webView_publish_work, "新的一天");
        click(publish, R.id.titleBar_right_text);
        shadowOf(record).receiveResult(intent, shadowOf(publish).getResultCode(), null);
        // The server now holds four posts, and the new record is listed first.
        waitUntil("the new record", () -> server.getState().seed.feeds.size() == 4
                && texts(root, R.id.list, R.id.content).equals("[新的一天, 老师的动态, 小明的画]"));

        // its title icon opens my messages, a record the feed's detail
        click(record, R.id.titleBar_right_btn);
        assertEquals(MineMessageActivity.class, next(record).getClass());
        // Row 2 is the own post, so its detail opens.
        clickRow(root, R.id.list, R.id.record_layout, 2);
        View detail = next(record).getWindow().getDecorView();
        waitUntil("the feed's detail", () -> texts(detail, R.id.feed_detail_list, R.id.expandable_text).equals("[小明的画]"));
    }

    @Test
    public void emptyPostIsRefusedAndActionsOnADeletedFeedChangeNothing() throws Exception {
        final FeedCommands.Post other = twoPosts()[0];
        View tab = openFeedTab("zhaoqiang");
        feedRows(tab, 2);

        Activity main = (Activity) tab.getContext();
        tab.findViewById(R.id.titleBar_right_btn).performClick();
        Activity publish = next(main);
        // Sending with no text is refused with a toast; the screen stays open and no FeedTask row
        // is stored.
        click(publish, R.id.titleBar_right_text);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertEquals(0, DatabaseHelper.getHelper().getDao(FeedTask.class).countOf());

        // the author deleted it meanwhile: the server refuses, the row stays as it was
        server.getState().seed.feeds.remove(other);
        // Like and reply are sent for a post the server no longer has.
        clickRow(tab, R.id.class_feed_fragment_like, 0);
        clickRow(tab, R.id.class_feed_fragment_reply, 0);
        send(tab.getContext(), "还在吗");
        // The like view becomes clickable again once the refusal has been handled.
        waitUntil("the refusals", () -> rows(tab, R.id.list, R.id.class_feed_fragment_like).get(0).isClickable());
        waitUntil("the comment refused", () -> server.getState().seed.feeds.size() == 1);
        FeedBean row = localFeed(other.feedId);
        assertFalse(row.feed.isLiked);
        assertEquals(1, row.feed.commentList.size());
        // The chat area still holds only the one seeded comment.
        assertEquals(1, ((ViewGroup) rows(tab, R.id.list, R.id.classGroup_ll_chat).get(0)).getChildCount());
    }

    @Test
    public void feedTabShowsServerPagesRefreshesLoadsMoreAndKeepsThem() {
        server.getState().seed.feeds.clear();
        for (int i = 0; i < 12; i++) {
            // Post 3 is by user 2003, which the feed of user 2002 does not include.
            server.getState().seed.feeds.add(post(i == 3 ? 2003 : 2002, "动态" + i));
        }
        View tab = openFeedTab("zhaoqiang");
        // class 101 only: 11 of the 12 posts, 10 a page
        assertEquals("[动态0, 动态1, 动态2, 动态4, 动态5, 动态6, 动态7, 动态8, 动态9, 动态10]", feedRows(tab, 10));
        // The local table keeps the page shown: ten rows.
        assertEquals(10, DataRepository.getInstance().countFeeds());

        ((XListView) tab.findViewById(R.id.list)).startLoadMore();
        // Load more brings the eleventh post, so the list ends with posts 10 and 11.
        assertTrue(feedRows(tab, 11).endsWith("动态10, 动态11]"));
        assertEquals(11, DataRepository.getInstance().countFeeds());

        server.getState().seed.feeds.add(0, post(3001, "新动态"));
        ((XListView) tab.findViewById(R.id.list)).startRefresh();
        waitUntil("the new post first", () -> texts(tab, R.id.list, R.id.expandable_text).startsWith("[新动态, 动态0"));
        // After a refresh the table holds only the newest page of ten.
        assertEquals(10, DataRepository.getInstance().countFeeds());

        // the next open shows the kept rows; a pull then empties the tab
        server.getState().seed.feeds.clear();
        View again = openFeedTab("zhaoqiang");
        // Reopening shows the kept rows before any refresh.
        assertTrue(texts(again, R.id.list, R.id.expandable_text).startsWith("[新动态"));
        ((XListView) again.findViewById(R.id.list)).startRefresh();
        waitUntil("the empty view", () -> again.findViewById(R.id.empty).isShown());
        // A refresh with no posts on the server empties the table as well.
        assertEquals(0, DataRepository.getInstance().countFeeds());
    }
}
