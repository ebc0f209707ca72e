/*
 * Lists the signed-in user's messages from a local FeedCacheBean cache, paged by a PagedLoader
 * that uses this activity as its DataSource. initData restores the "myFeed" page context for the
 * current user. initViews wires the list, sets the empty view and posts a refresh. load asks the
 * server for the next page, or for the first page on refresh. The right title button asks the
 * server to clean all messages, and updateTitleState enables it only while the list has entries.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedCacheBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.utils.UserNameUtils;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.MessageAction;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.CommonPageContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MineMessageActivity extends TitleBarActivity implements PagedLoader.DataSource<FeedCacheBean> {

    static final String TAG = BaseActivity.class.getSimpleName();


    @ViewInject(R.id.xlv_mine_message)
    XListView listView;

    private PagedLoader pageLoader;
    @ViewInject(R.id.mine_message_empty_view_fl)
    private FrameLayout emptyView;

    private static final int REQUEST_CODE = 11;
    List<FeedCacheBean> messages = new ArrayList<>();
    /**
     * Only written by updateTitleState, which derives it from the current messages list.
     */
    private boolean hasMessages = false;

    BaseListAdapter<FeedCacheBean> messageAdapter = new MiniFeedAdapter(this, this, R.layout.activity_mine_message_item_new, messages);
    CommonPageContext pageContext = null;

    @Override
    public void setupTitle() {
        setTitleText(R.string.mine_title_message);
        setRightText(R.string.mine_title_clear);
        setRightTextColor(getResources().getColor(R.color.clear_text_color));
        setLeftIcon(R.drawable.ic_titlebar_back);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_message;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext
                ("myFeed", AccountManager.getInstance().getCurrentUserId());
        if (commonPageContextBean != null) {
            pageContext = commonPageContextBean.context;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        listView.setAdapter(messageAdapter);
        listView.setPullRefreshEnable(true);
        // Hidden first, then updateEmptyView immediately decides the real state from messages,
        // which is still empty at this point.
        emptyView.setVisibility(View.GONE);
        pageLoader = new PagedLoader(this, listView, messageAdapter, messages);
        updateEmptyView();
        // refreshList posts a task to the list view, so the refresh runs after the current setup
        // call returns.
        refreshList();//刷新一下

        // Clears the MyFeed count as soon as the message screen is opened.
        PluginHelper.clearCount(MsgType.MsgType_MyFeed, null);
    }

    final void updateEmptyView() {
        if (CollectionUtils.isEmpty(messages)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void refreshList() {
        if (listView != null) {
            listView.post(new MineMessageRefreshTask(this));
        }
    }

    public void updateTitleState() {

        int defaultColor = getResources().getColor(R.color.clear_text_color);

        // A null or empty list counts as having no messages, which disables the clear button and
        // switches it to the default color.
        hasMessages = (messages == null || messages.size() == 0) ? false : true;
        setRightTextEnabled(hasMessages);
        setRightTextColor(hasMessages ? Color.WHITE : defaultColor);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

        // Sends CleanMessages for the current user; the outcome is handled by
        // MineMessageDeleteListener.
        ApiClient.getInstance().sendFeedAction(new MineMessageDeleteListener
                (this), MessageAction.CleanMessages, AccountManager
                .getInstance().getCurrentUserId());
    }

    void bindMessageText(RichTextView contentText, UserInfo operator, UserInfo recievers) {
        // operator must be non-null, since its userId is read below to build the link.
        String nickname = UserNameUtils.getDisplayName(operator);
        String recieverName = UserNameUtils.getDisplayName(recievers);
        SpannableStringBuilder ssb = new SpannableStringBuilder(TextSpanUtils.buildUserLink(this, nickname, operator.userId));

        // The reply part is added only when both the receiver's display name and the receiver
        // object are non-empty.
        if (CollectionUtils.isNotEmpty(recieverName) && CollectionUtils.isNotEmpty(recievers)) {
            int start = ssb.length();
            ssb.append(" 回复 ");
            // The span stops one character short of the appended text, so it covers " 回复" but not
            // the trailing space. For example, with a 4-character operator link, start is 4,
            // length becomes 8, and end is 7.
            int end = ssb.length() - 1;
            ssb.append(TextSpanUtils.buildUserLink(this, recieverName, recievers.userId));
            ssb.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(13.0F)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentText.setText(ssb);
        TextSpanUtils.linkifyWithDefaultColor(contentText);

    }

    @Override
    public void load(PagedLoader.LoaderListener myFeedListLoaderListener, boolean isRefresh) {
        // A refresh sends a null context to restart from the first page; later pages reuse
        // pageContext.
        ApiClient.getInstance().sendMyFeedList(new MyFeedListResponseListener(this,
                myFeedListLoaderListener), isRefresh ? null : pageContext);
    }

    @Override
    public int getTotalCount() {
        int countOf = 0;
        try {
            // Counts every cached row regardless of user and returns 0 if the query fails.
            countOf = (int) DatabaseHelper.getHelper().getFeedCacheDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return countOf;
    }

    @Override
    public List<FeedCacheBean> fetchRange(long start, long size) {
        List<FeedCacheBean> dataList = null;
        try {
            // Newest messages first by time; null is returned when the query fails.
            dataList = DatabaseHelper.getHelper().getFeedCacheDao().queryBuilder()
                    .orderBy("time", false).offset(start).limit(size).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public void saveRefreshed(List<FeedCacheBean> newDatas) {
        try {
            Dao feedCacheDao = DatabaseHelper.getHelper().getFeedCacheDao();
            // Empties the whole cache table before writing the new page. An exception part-way
            // leaves only the rows written so far.
            feedCacheDao.delete(feedCacheDao.queryForAll());
            for (FeedCacheBean item : newDatas) {
                feedCacheDao.createOrUpdate(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveLoaded(List<FeedCacheBean> requestedItems) {
        try {
            // Rows are upserted one by one. The loop stops at the first failure, and rows written
            // before it stay in the cache.
            for (FeedCacheBean feedCacheBean : requestedItems) {
                DatabaseHelper.getHelper().getFeedCacheDao().createOrUpdate(feedCacheBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
