/*
 * Posts a class feed made of text, emoji and photos. When sending, rows marked isFake are written
 * to the local feed list and to the current user's grow record, and also to the activity feed when
 * amusementId is set. A FeedTask carrying the same fakeId then goes to FeedTaskManager, which does
 * the upload in the background, and the screen finishes with RESULT_POSTED without waiting. The
 * emoji panel and the soft keyboard take turns: toggleEmoji switches between them, and a resize
 * that shows the keyboard hides the panel.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementFeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FakeFeed;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTask;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTaskManager;
import com.qualatec.hexiaoyuan.ui.common.BasePublishActivity;
import com.qualatec.hexiaoyuan.view.ResizeLayout;
import com.qualatec.hexiaoyuan.view.indicator.PageIndicator;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布班级圈动态：文字、表情和图片。
 * <p>
 * 发布时先写入本地假数据(班级圈、自己的成长记录，在活动里发布时还有活动动态)，再交给
 * FeedTaskManager 在后台上传图片并提交，界面以 RESULT_POSTED 结束。
 * extras: "amusementId"(long，可选，在该活动里发布)，"type"(来源，仅作记录)。
 */
public class FeedPublishActivity extends BasePublishActivity implements EmojiconPanel.OnEmojiconBackspaceListener {
    static final String TAG = FeedPublishActivity.class.getSimpleName();
    /**
     * The only message type ResizeHandler acts on; it leads to onResized.
     */
    static final int MSG_RESIZE = 1;
    /**
     * ClassAmusementDetailActivity 只在这个结果时刷新活动详情。
     */
    public static final int RESULT_POSTED = 20;
    /**
     * Maximum text length, reported to the base class through getMaxLength.
     */
    private static final int MAX_LENGTH = 1000;
    /**
     * Static, so it is shared by every instance for the life of the process. It keeps each fakeId
     * strictly larger than the one before.
     */
    private static long lastFakeId;

    /**
     * 0 means the feed is not tied to any activity, and in that case no AmusementFeedBean row is
     * written.
     */
    long amusementId;
    PageIndicator pageIndicator;
    private View emojiLayout;
    /**
     * Keeps a strong reference to this activity and calls onResized on it.
     */
    final Handler handler = new ResizeHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_publish;
    }

    @Override
    public void setupTitle() {
        setTitleText(getString(R.string.feed_publish_title));
        showBackButton();
        setRightText(R.string.feed_publish_send);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        amusementId = getIntent().getLongExtra("amusementId", 0);
        Logger.debug(TAG, "type:" + getIntent().getIntExtra("type", 0) + " amusementId:" + amusementId);
        // 动态不选班级
        classIds = null;
    }

    @Override
    public void initViews() {
        super.initViews();
        ((ResizeLayout) findViewById(R.id.feed_publish_root)).setOnResizeListener(new ResizeListener(this));
        emojiLayout = findViewById(R.id.feed_publish_emoji_layout);
        ViewPager emojiPager = (ViewPager) findViewById(R.id.feed_publish_emoji_pager);
        EmojiconPanel panel = EmojiconPanel.getInstance(this);
        panel.setOnEmojiconBackspaceClickedListener(this);
        panel.initPages(emojiPager, new InputListener(this));
        pageIndicator = (PageIndicator) findViewById(R.id.feed_publish_emoji_indicator);
        pageIndicator.setViewPager(emojiPager);
        emojiPager.setOnPageChangeListener(new PageChangeListener(this));
        findViewById(R.id.feed_publish_emoji_btn).setOnClickListener(this);
    }

    @Override
    public List<RequestType> getConfigTypes() {
        // Returns null, which tells the base class this screen has no config request types.
        return null;
    }

    @Override
    public String getHintString() {
        return getString(R.string.feed_publish_hint);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.feed_publish_title);
    }

    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    @Override
    public void refreshUi() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feed_publish_emoji_btn) {
            toggleEmoji();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The keyboard is hidden before the panel appears, and shown again when the panel closes, so
     * the two are never open together.
     */
    private void toggleEmoji() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
            imm.showSoftInput(contentEdit, 0);
        } else {
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            emojiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 软键盘弹出(可见区域比窗口矮出四分之一以上)时收起表情面板。
     */
    void onResized() {
        View root = getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Worked example: a root of 1920 px with visible.bottom at 1000 leaves 920 px, which is
        // more than 480 (1920 / 4), so the panel is hidden. A 100 px gap for the navigation bar
        // stays under the threshold and does nothing.
        if (root.getHeight() - visible.bottom > root.getHeight() / 4) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Sends a full DOWN then UP pair of KEYCODE_DEL, so the EditText deletes exactly as a
        // hardware backspace would.
        contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /**
     * 文字和图片至少要有一项。
     */
    @Override
    public void onRightClick(View v) {
        // Trimming means text made only of spaces counts as empty.
        String text = getContentString().trim();
        if (TextUtils.isEmpty(text) && photoPaths.isEmpty()) {
            ToastUtils.show(R.string.confirm_no_content);
            return;
        }
        // publish receives its own copy of photoPaths, so clearDraft running next cannot change
        // what the rows and the task hold.
        publish(text, new ArrayList<String>(photoPaths));
        // The draft is cleared and the screen finishes straight after queueing, even if saving the
        // local rows failed.
        clearDraft();
        setResult(RESULT_POSTED);
        finish();
    }

    private void publish(String text, ArrayList<String> paths) {
        // 秒，与服务器时间一致(列表按 time 排序，显示时按秒格式化)
        long fakeId = Math.max(System.currentTimeMillis() / 1000L, lastFakeId + 1);
        lastFakeId = fakeId;
        LinkText linkText = new LinkText(text);

        // This one FakeFeed object goes into every local row, and each row stores it serialized.
        FakeFeed fakeFeed = new FakeFeed();
        fakeFeed.user = AccountManager.getInstance().getCurrentUser();
        fakeFeed.createTime = fakeId;
        fakeFeed.content = linkText;
        fakeFeed.photoPaths = paths;
        fakeFeed.sendFailed = false;
        saveFakeRows(fakeId, fakeFeed);

        FeedTask task = new FeedTask();
        task.fakeId = fakeId;
        task.amusementId = amusementId;
        // The task gets a separate copy of the paths, not the list stored in fakeFeed.
        task.picPaths = new ArrayList<String>(paths);
        task.linkText = linkText;
        Logger.debug(TAG, "post feed task:" + task);
        // The task carries fakeId, so its result can be matched to the local rows that share that
        // feedId.
        FeedTaskManager.getInstance().postFeedTask(task);
    }

    /**
     * 假数据以 fakeId 为 feedId，提交结果由 FeedConverter 处理。
     */
    private void saveFakeRows(long fakeId, FakeFeed fakeFeed) {
        FeedBean feedBean = new FeedBean();
        feedBean.feedId = fakeId;
        feedBean.time = fakeId;
        feedBean.isFake = true;
        feedBean.fakeFeed = fakeFeed;

        GrowRecordBean record = new GrowRecordBean();
        record.feedId = fakeId;
        record.time = fakeId;
        record.isFake = true;
        record.fakeFeed = fakeFeed;
        // The owner is the current user, so the post appears in that user's own grow record.
        record.userId = AccountManager.getInstance().getUserId();
        try {
            // createOrUpdate is used because fakeId is the primary key of both tables.
            DatabaseHelper.getHelper().getFeedDao().createOrUpdate(feedBean);
            DatabaseHelper.getHelper().getGrowRecordDao().createOrUpdate(record);
            // Activity rows are derived from the FeedBean by AmusementFeedBean.fromFeedBeans,
            // using the same amusementId as the task.
            if (amusementId != 0) {
                for (AmusementFeedBean bean : AmusementFeedBean.fromFeedBeans(Collections.singletonList(feedBean), amusementId)) {
                    DatabaseHelper.getHelper().getDao(AmusementFeedBean.class).createOrUpdate(bean);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "save fake feed failed: " + e.getMessage());
        }
    }

    /**
     * Delivers resize messages to the activity's onResized on the thread the Handler was created
     * on.
     */
    static class ResizeHandler extends Handler {
        final FeedPublishActivity activity;

        ResizeHandler(FeedPublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESIZE) {
                activity.onResized();
            }
        }
    }
}
