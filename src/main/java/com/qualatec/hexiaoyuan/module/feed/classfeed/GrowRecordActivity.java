/*
 * Shows a user's growth-record feed as a pull-to-refresh list with a cover header, backed by a
 * local database cache. onCreate reads the user from the Intent, restores the saved page context,
 * builds the header and then asks the list to refresh. The PagedLoader created in initHeader
 * receives this activity as its DataSource. load fetches pages from the server, while
 * getTotalCount, fetchRange, saveRefreshed and saveLoaded read and write the cached rows for
 * userId. Extras for the owner only (message icon, unread tip, camera button) appear when userId
 * is the signed-in user.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.DateUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.event.GrowRecordRefreshEvent;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.feed.bean.FakeFeed;
import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.Feed;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.common.CommonPageContext;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GrowRecordActivity extends TitleBarActivity implements PagedLoader.DataSource<GrowRecordBean> {

    String tag = GrowRecordActivity.class.getSimpleName();

    @ViewInject(R.id.list)
    private XListView listView;

    /**
     * The same list object is passed to the adapter and to the PagedLoader, so both work on one
     * shared collection of records.
     */
    private List<GrowRecordBean> records = new ArrayList<>();
    ImageView coverImage;
    private TextView coverText;

    private static final int REQUEST_CODE_FIRST = 11;
    private static final int REQUEST_CODE_SECOND = 100;

    /**
     * Server paging cursor restored under the "growRecord" key for this user; it stays null when
     * nothing was saved, and load sends it only when fetching a follow-up page.
     */
    CommonPageContext pageContext = null;
    long userId = 0;
    private String userAvatar = "";
    private String userNickName = "";
    private String userTag = "";
    /**
     * Built at field-initialisation time around the records list, so it exists before initHeader
     * attaches it to the list view.
     */
    private BaseAdapter recordAdapter = new GrowRecordAdapter(this, this, R.layout
            .activity_grow_record_list_item, records);
    private View cameraView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // 0 is the default when the extra is missing; it is treated as invalid, and the activity
        // closes before any header or list setup runs.
        Long uid = intent.getLongExtra("UserId", 0L);

        if (uid == 0L) {
            ToastUtils.show(R.string.error_app);
            finish();
            return;
        }
        userId = uid;
        userAvatar = intent.getStringExtra("UserAvator");
        userNickName = intent.getStringExtra("UserNikeName");
        userTag = intent.getStringExtra("UserTag");

        CommonPageContextBean contextBean = CommonPageContextBean.restorePageContext("growRecord",
                uid);
        if (contextBean != null) {
            pageContext = contextBean.context;
        }

        // Must run before the owner check below, because initHeader is what assigns cameraView;
        // calling setVisibility first would hit a null field.
        initHeader();

        if (uid == AccountManager.getInstance().getCurrentUserId()) {
            setRightIcon(R.drawable.my_message);
            setRightTipVisible(PushBean.hasNewMsg(MsgType.MsgType_MyFeed));
            cameraView.setVisibility(View.VISIBLE);
        }

        refreshData();
    }


    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Called on the main thread for GrowRecordRefreshEvent because isEventBusEnabled returns true;
     * each such event makes the list reload its items.
     */
    public void onEventMainThread(GrowRecordRefreshEvent onEventMainThread) {
        if (onEventMainThread != null) {
            listView.reloadItems();
        }
    }

    /**
     * 初始化头部
     */
    public void initHeader() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View headerView = layoutInflater.inflate(R.layout.activity_grow_record_header, null);
        coverImage = (ImageView) headerView.findViewById(R.id.grow_record_cover_bg);
        coverText = (TextView) headerView.findViewById(R.id.grow_record_cover_text);
        cameraView = headerView.findViewById(R.id.grow_record_cover_camera);
        CircleUrlImageView iconView = (CircleUrlImageView) headerView.findViewById(R.id
                .grow_record_cover_icon);
        TextView nameText = (TextView) headerView.findViewById(R.id.grow_record_cover_name);

        View footerView = layoutInflater.inflate(R.layout.activity_grow_record_footer, null);
        imageLoader.loadImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837568"), new
                ImageLoadListener
                (this));
        listView.addHeaderView(headerView);//添加header
        listView.addFooterView(footerView);//添加footer
        listView.setAdapter(recordAdapter);
        listView.setPullRefreshEnable(true);
        // The loader instance is not kept in a field; it gets this activity as its DataSource
        // together with the list view, adapter and shared records.
        new PagedLoader<>(this, listView, recordAdapter, records);
        cameraView.setOnClickListener(new CameraClickListener(this));
        iconView.setUrl(userAvatar);
        // When a tag is present it is appended directly after the nickname with no separator in
        // between.
        if (CollectionUtils.isNotEmpty((Object) userTag)) {
            nameText.setText(userNickName + userTag);
        } else {
            nameText.setText(userNickName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checked on every resume so the unread tip reflects changes made while another screen
        // was in front; other users' records never show it.
        if (userId == AccountManager.getInstance().getCurrentUserId()) {
            setRightTipVisible(PushBean.hasNewMsg(MsgType.MsgType_MyFeed));
        }
    }

    /**
     * 收集所有的图片
     */
    void collectPhotos(GrowRecordBean one, List<String> photos) {
        Feed feed = one.feed;
        FakeFeed fakeFeed = one.fakeFeed;
        // Walks every photo index of the server feed and prefers a local copy: if the draft has an
        // existing file at the same index it is added as a file URI, otherwise the remote entry is
        // used. For example, 3 feed photos with 2 existing draft paths give two file URIs plus the
        // third remote photo. A null feed adds nothing; results are appended to the caller's list.
        for (int i = 0; feed != null && i < feed.photoList.size(); i++) {
            if (fakeFeed != null && CollectionUtils.isNotEmpty(fakeFeed.photoPaths) && i < fakeFeed.photoPaths.size() && new File(fakeFeed.photoPaths.get(i)).exists()) {
                photos.add(ImageDownloader.Scheme.FILE.wrap(fakeFeed.photoPaths.get(i)));
            } else {
                photos.add(feed.getPhotoList().get(i));
            }
        }
    }

    /**
     * onActivityResult的 返回值处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code triggers a reload regardless of resultCode, so a cancelled child
        // screen still refreshes the list.
        if (requestCode == REQUEST_CODE_FIRST || requestCode == REQUEST_CODE_SECOND) {
            listView.reloadItems();
        }
    }

    public void refreshData() {
        if (listView != null) {
            listView.refreshItems();
        }
    }

    @Override
    public void setupTitle() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isStudent() || accountManager.isParent()) {//学生和家长
            setTitleText(R.string.activity_group_record_title);
        } else {
            setTitleText(R.string.activity_group_record_title_leader);
        }

        showBackButton();
    }

    /***
     * title按钮点击
     */
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(GrowRecordActivity.this, MineMessageActivity.class);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_grow_record;
    }

    @Override
    public void load(PagedLoader.LoaderListener<GrowRecordBean> loaderListener, boolean isRefresh) {
        // A refresh passes a null page context so the server starts from the first page; otherwise
        // the stored pageContext continues from where the last page ended.
        ApiClient.getInstance().sendFavoriteList(new GrowRecordResponseListener(this,
                loaderListener), isRefresh ? null : pageContext, userId);
    }

    /**
     * Copies a locally stored draft onto a server record with the same feedId. The copy happens
     * only when the incoming bean is not itself fake and the stored row has a fakeFeed. Any
     * exception is printed and swallowed, and the same bean is returned either way, so callers
     * always get their input back.
     */
    public GrowRecordBean restoreFakeFeed(GrowRecordBean growRecordBean) {
        try {
            Dao<GrowRecordBean, Long> growRecordDao = DatabaseHelper.getHelper().getDao
                    (GrowRecordBean.class);
            if (growRecordDao != null && growRecordBean != null) {
                // 从数据库中恢复FakeFeed
                GrowRecordBean growRecordBeans = growRecordDao.queryForId(growRecordBean.feedId);
                if (growRecordBeans != null && !growRecordBean.isFake && growRecordBeans.fakeFeed
                        != null) {
                    growRecordBean.fakeFeed = growRecordBeans.fakeFeed;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return growRecordBean;
    }

    /**
     * 加载草稿
     * */
    final List<GrowRecordBean> loadFakeRecords(){
        // Drafts are returned only when viewing the signed-in user's own record, as the isFake
        // rows ordered newest time first. In every other case, or if the query fails, an empty
        // list is returned.
        if(AccountManager.getInstance().getCurrentUserId() == userId) {
            try {
                return DatabaseHelper.getHelper().getGrowRecordDao()
                        .queryBuilder().orderBy("time", false).where().eq("isFake", true).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 设置成长记录的天数
     */
    void showRecordCount(long createTime) {
        // Nothing is changed when fewer than one day has passed, so the cover text keeps its
        // layout default.
        int day = DateUtils.daysSince(createTime);
        if (day > 0) {
            String head;
            AccountManager accountManager = AccountManager.getInstance();
            if (accountManager.isStudent() || accountManager.isParent()) {//学生和家长
                head = getString(R.string.activity_group_record_count);
            } else {
                head = getString(R.string.activity_group_record_count_leader);
            }
            String temp = String.format(head, day);
            // The span enlarges the number between the first "了" and the first "天". For example,
            // if the formatted text were "已记录了12天", start is 3+1=4 and end is 6, covering "12".
            int start = temp.indexOf("了") + 1;
            int end = temp.indexOf("天");
            SpannableString spannableString = new SpannableString(temp);
            spannableString.setSpan(new AbsoluteSizeSpan(80), start, end, Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);
            coverText.setText(spannableString);
        }
    }

    @Override
    public int getTotalCount() {
        // Counts only this user's rows, as fetchRange pages through them.
        try {
            // Returns 0 if the count query fails.
            return (int) DatabaseHelper.getHelper().getGrowRecordDao().queryBuilder().where().eq("userId", userId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public List<GrowRecordBean> fetchRange(long offset, long limit) {
        List<GrowRecordBean> growRecordBeans = null;
        try {
            // No ordering is applied, so rows come back in database order; null is returned when
            // the query fails.
            growRecordBeans = DatabaseHelper.getHelper().getGrowRecordDao()
                    .queryBuilder().offset(offset).limit(limit).where().eq("userId", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return growRecordBeans;
    }

    @Override
    public void saveRefreshed(List<GrowRecordBean> newDatas) {
        try {
            Dao<GrowRecordBean, Long> dao = DatabaseHelper.getHelper().getGrowRecordDao();
            // Replaces this user's cached rows. Every row with userId is deleted, then the new
            // page is written through saveLoaded; if the delete throws, no new rows are saved.
            final List<GrowRecordBean> olds = dao.queryForEq("userId", userId);
            dao.delete(olds);
            saveLoaded(newDatas);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void saveLoaded(List<GrowRecordBean> requestedItems) {
        try {
            // Any failure is printed and swallowed, so the loader is never told that a save
            // failed; the rows themselves are written by GrowRecordSaveTask.
            final Dao dao = DatabaseHelper.getHelper().getFeedDao();
            // 批量执行，保证效率和数据的一致性
            dao.callBatchTasks(new GrowRecordSaveTask(this, requestedItems));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
