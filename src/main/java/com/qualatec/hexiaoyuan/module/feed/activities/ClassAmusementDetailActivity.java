/*
 * Shows one class activity. A header holds its banner, text, counters and publish buttons, and
 * below it is a paged list of the feeds tied to that activity. The amusement is first read from
 * the local AmusementBean table by the id in the intent; if it is not found, it is fetched through
 * GetAmusementCallback. Feed pages arrive through FeedListCallback and are cached as
 * AmusementFeedBean rows filtered by amusementId. FeedActionsHandler, the dialog listener methods
 * and the PostFeedEvent handler together cover deleting, retrying and reloading feeds.
 * amusementId, amusement, pageContext, presenter and feedHandle are package fields shared with
 * those helper classes.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.event.PostFeedEvent;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementBean;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementFeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedAdapter;
import com.qualatec.hexiaoyuan.module.feed.classfeed.FeedPublishActivity;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.Amusement;
import com.qualatec.thrift.common.CommonPageContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClassAmusementDetailActivity extends TitleBarActivity implements DialogButtonListener, DialogItemListener, PagedLoader.DataSource {
    static final String TAG = ClassAmusementDetailActivity.class.getSimpleName();
    private static final int PAGE_SIZE = 10;
    private View headerView;
    private ImageView headerImage;
    private TextView topicView;
    private TextView descView;
    private TextView userCountView;
    private TextView markCountView;
    private TextView commentCountView;
    private View emptyView;
    /**
     * Created in initViews. FeedActionsHandler and onActivityResult call reset on it, so they
     * depend on initViews having run.
     */
    PagedLoader presenter;
    Amusement amusement;
    @ViewInject(R.id.amusement_detail_list)
    private XListView listView;
    /**
     * 0 means the intent carried no id, and fetchDetail then returns without a request.
     * GetAmusementCallback overwrites this with the id from the server.
     */
    long amusementId;
    //分页信息
    CommonPageContext pageContext = null;
    /**
     * Table class for cached feeds. Every count and query in this class filters it by amusementId.
     */
    private Class feedClass = AmusementFeedBean.class;
    //活动相关FeedList
    private List<FeedBean> feeds = new ArrayList<>();

    /**
     * Last URL given to the header image. bindDetail compares against it to avoid reloading an
     * unchanged banner.
     */
    private String photoUrl = "";

    /*
    * 删除Feed的接口实现
    * */
    private FeedActionsHandler feedActions = new FeedActionsHandler(this, this);
    /**
     * Set by FeedActionsHandler.showMenu to the tapped row's menu listener, and handed back in
     * onItemSelected.
     */
    ClassFeedAdapter.CommentMenuListener feedHandle;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_amusement_detail;
    }

    @Override
    public void setupTitle() {
        setTitleText(getString(R.string.amusement_title_content));
        showBackButton();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra yields 0, which skips the database lookup below.
        amusementId = getIntent().getLongExtra("amusementDetailID", 0L);
        if (amusementId != 0) {
            try {
                // Looks up the cached list row whose id is amusementId. If the row is missing or
                // an SQLException occurs, amusement stays null, and initViews then fetches it from
                // the server.
                AmusementBean entity = (AmusementBean) DatabaseHelper.getHelper().getDao(AmusementBean.class).queryForId(amusementId);
                if (entity != null) {
                    amusement = entity.amusement;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The paging context key includes the activity id. For example, id 42 uses
        // amusementFeed42, so each activity's feed list resumes separately.
        CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext("amusementFeed" + amusementId, AccountManager.getInstance().getUserId());
        if (commonPageContextBean != null) {
            pageContext = commonPageContextBean.context;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        createHeader();
        ClassFeedAdapter adapter = new ClassFeedAdapter(this, R.layout.fragment_class_feed_item, this.feeds, feedActions);
        presenter = new PagedLoader<FeedBean>(this, listView, adapter, feeds);
        // The header is added before setAdapter and cannot be selected. The empty view sits inside
        // this header, so it appears above the list rows.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Without a cached amusement, the header is fetched with showDetail true, which also
        // starts a list refresh once the reply arrives. Otherwise the cached data is bound and the
        // list is refreshed immediately.
        if (amusement == null) {
            fetchDetail(true);
        } else {
            refreshDetail();
        }
        updateEmptyView();
    }

    /**
     * 添加头部
     */
    private void createHeader() {
        headerView = View.inflate(this, R.layout.activity_amusement_detail_head, null);
        headerImage = (ImageView) headerView.findViewById(R.id.class_amusement_img);
        topicView = (TextView) headerView.findViewById(R.id.class_amusement_topic);
        descView = (TextView) headerView.findViewById(R.id.class_amusement_des);
        userCountView = (TextView) headerView.findViewById(R.id.class_amusement_count_number);
        markCountView = (TextView) headerView.findViewById(R.id.class_amusement_count_mark);
        commentCountView = (TextView) headerView.findViewById(R.id.class_amusement_count_comment);
        emptyView = headerView.findViewById(R.id.empty_view_fl);
        TextView emptyBtn = (TextView) headerView.findViewById(R.id.class_feed_empty_btn_amusement);

        Button detailJoin = (Button) headerView.findViewById(R.id.class_amusement_join);
        detailJoin.setOnClickListener(new JoinAmusementClickListener(this));
        emptyBtn.setOnClickListener(new PublishClickListener(this));
    }

    /**
     * Request code 10 makes onActivityResult reset the pager when the publish screen returns.
     */
    final void openPublish(){
        Intent intent = new Intent(this, FeedPublishActivity.class);
        intent.putExtra("amusementId", amusementId);
        startActivityForResult(intent, 10);
    }
    /**
     * 绑定详情数据
     */
    final void refreshDetail() {
        bindDetail();
        if (amusement != null) {
            listView.refreshItems();
        }
    }

    final void updateEmptyView() {
        if (CollectionUtils.isEmpty(feeds)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    final void bindDetail() {
        if (amusement == null) {
            return;
        }
        // The image is reloaded only when no URL has been shown yet or the URL has changed; an
        // unchanged banner URL skips displayImage. An empty URL keeps the first check true, so the
        // fallback drawable is set again on every bind.
        if (CollectionUtils.isEmptyText(photoUrl) || !photoUrl.equals(amusement.photoURL)) {
            photoUrl = amusement.photoURL;
            if (CollectionUtils.isNotEmptyText(photoUrl)) {
                imageLoader.displayImage(photoUrl, headerImage, ImageLoaderHelper.getBannerOptions());
            } else {
                headerImage.setImageDrawable(getResources().getDrawable(R.drawable.class_feed_banner2));
            }
        }
        String topic = amusement.actName;
        topicView.setText(topic);

        String desc = amusement.content == null ? "" : amusement.content.getText();
        descView.setText(desc);

        long useCount = amusement.useCount;

        // Each counter is formatted into its localized string. For example, useCount 3 fills the
        // class_amusement_user placeholder with 3.
        userCountView.setText(String.format(getResources().getString(R.string.class_amusement_user), useCount));

        long markCount = amusement.likeCount;

        markCountView.setText(String.format(getResources().getString(R.string.class_amusement_mark), markCount));

        long commentCount = amusement.commentCount;

        commentCountView.setText(String.format(getResources().getString(R.string.class_amusement_comment), commentCount));
    }

    @Override
    public void finish() {
        // Always reports result 1 to the caller, whether or not anything changed.
        setResult(1);
        super.finish();
    }

    /**
     * @param showDetail 为true时调用refreshDetail，否则只绑定详情
     */
    void fetchDetail(boolean showDetail) {
        if (amusementId == 0) {
            Logger.debug(TAG, "amusementid is 0 ,cant get data");
            return;
        }
        // showDetail decides whether the callback calls refreshDetail, which binds and refreshes
        // the list, or only bindDetail.
        ApiClient.getInstance().sendAmusement(new GetAmusementCallback(this, showDetail), amusementId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A posted feed changes the counters, so the header is refetched without starting another
        // list refresh.
        if (resultCode == FeedPublishActivity.RESULT_POSTED) {
            Logger.debug(TAG, "post feed ");
            fetchDetail(false);
        }

        // Any return from a screen started with code 10 resets the pager, whatever its result
        // code.
        if (10 == requestCode) {
            presenter.reset();
        }
        updateEmptyView();
    }

    @Override
    public void load(PagedLoader.LoaderListener loaderListener, boolean isRefresh) {
        // A refresh sends a null context and also refetches the detail with showDetail false. That
        // false flag matters: true would call refreshDetail, which refreshes the list, which calls
        // load again.
        ApiClient.getInstance().sendFeeds(new FeedListCallback(this, loaderListener), isRefresh ? null : pageContext, amusementId);
        if (isRefresh) {
            fetchDetail(false);
        }
    }

    @Override
    public int getTotalCount() {
        try {
            // Counts only the cached feed rows that belong to this activity.
            QueryBuilder b = DatabaseHelper.getHelper().getDao(feedClass).queryBuilder();
            b.where().eq("amusementId", (amusementId));
            return (int) b.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public List<FeedBean> fetchRange(long offset, long limit) {
        List feeds = new ArrayList<>();
        try {
            QueryBuilder b = DatabaseHelper.getHelper().getDao(feedClass).queryBuilder();
            b.where().eq("amusementId", (amusementId));
            // Orders newest first by time, then applies the loader's window. For example, offset
            // 10 and limit 10 give the 11th to 20th newest rows. An SQLException leaves the result
            // empty.
            b.orderBy("time", false).offset(offset).limit(limit);
            feeds = b.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return AmusementFeedBean.toFeedBeans(feeds);
    }

    @Override
    public void saveRefreshed(List refreshed) {
        // deleteAllOf clears the whole AmusementFeedBean table, including rows of other
        // activities. The refreshed page is then saved tagged with this amusementId.
        DataRepository.getInstance().deleteAllOf(feedClass);
        DataRepository.getInstance().saveBatch(AmusementFeedBean.fromFeedBeans(refreshed, amusementId), feedClass);
    }

    @Override
    public void saveLoaded(List loaded) {
        DataRepository.getInstance().saveBatch(AmusementFeedBean.fromFeedBeans(loaded, amusementId), feedClass);
    }

    /**
     * Returns cached feeds flagged isFake for this activity, which FeedListCallback places ahead
     * of the server feeds. Any exception yields an empty list.
     */
    final List<AmusementFeedBean> loadPendingFeeds() {
        try {
            Dao feedDao = DatabaseHelper.getHelper().getDao(AmusementFeedBean.class);
            return feedDao.queryBuilder().where().eq("isFake", true).and().eq("amusementId", amusementId).query();
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public void onItemSelected(String feedId, int delay) {
        // Hands the handler the row listener saved by showMenu, together with the delay passed to
        // this callback.
        feedActions.notifyListener(feedHandle, delay);
    }

    @Override
    public void onNegativeButtonClicked(int delay) {
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onPositiveButtonClicked(int delay) {
        // Confirming the dialog deletes the feed that was picked from the menu.
        feedActions.deleteFeed();
    }

    /**
     * Delivered on the main thread by EventBus, which this screen enables through
     * isEventBusEnabled. FeedActionsHandler.onBind posts this event after resetting the pager.
     */
    public void onEventMainThread(PostFeedEvent event) {
        Logger.debug(TAG, "get postfeed result:" + event);
        if (event != null) {
            listView.reloadItems();
        }
    }



}
