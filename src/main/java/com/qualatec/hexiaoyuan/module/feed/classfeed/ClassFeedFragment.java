/*
 * Shows the class feed as a pull-to-refresh list. The list has a header holding a looping banner
 * pager, an empty-state view and a new-message hint. The fragment is the data source for a
 * PagedLoader. It supplies cached counts and pages from DataRepository and fetches from the server
 * in load(). Results are stored through saveRefreshed, which replaces the cache, or saveLoaded,
 * which appends to it. A refresh asks for the first page and reloads banners, while loading more
 * sends the page context restored in initData. setListeners must run before any reload, because it
 * builds the header views and the loader that later calls rely on.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.event.FeedRefreshEvent;
import com.qualatec.hexiaoyuan.model.IndexedFlag;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.ui.MainActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarFragment;
import com.qualatec.hexiaoyuan.view.HeadViewPager;
import com.qualatec.hexiaoyuan.view.indicator.IconPagerAdapter;
import com.qualatec.hexiaoyuan.view.indicator.PageIndicator;
import com.qualatec.hexiaoyuan.view.indicator.RealCountAdapter;
import com.qualatec.hexiaoyuan.view.indicator.RollCirclePageIndicator;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.Amusement;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.common.CommonPageContext;
import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClassFeedFragment extends TitleBarFragment implements DialogButtonListener, DialogItemListener, PagedLoader.DataSource<FeedBean>, HeadViewPager.OnPageClickListener {
    private static final boolean ENABLED = true;

    static final String TAG = ClassFeedFragment.class.getSimpleName();
    /**
     * Multiplies the banner count into the pager's page count: with three banners the pager
     * reports 3000 pages, and each page is mapped back to a banner with position % 3.
     */
    public static final int LOOP_FACTOR = 1000;
    /**
     * Created in setListeners; reloadFeeds dereferences it, so reloads must not happen before
     * then.
     */
    private PagedLoader presenter;
    @ViewInject(R.id.list)
    private XListView listView;
    HeadViewPager bannerPager;
    private PageIndicator indicator;

    private RelativeLayout newFeedLayout;
    private RelativeLayout emptyView;
    private TextView newFeedText;
    private Button emptyButton;
    BannerPagerAdapter bannerAdapter;
    private BaseAdapter feedAdapter;
    /**
     * The same list instance is handed to the adapter and the PagedLoader, so its contents drive
     * both the rows and updateEmptyView.
     */
    private List<FeedBean> feeds = new ArrayList<FeedBean>();
    /**
     * The fragment's own banner list, used by onPageClick; the adapter keeps a separate copy made
     * in its constructor and setData.
     */
    List<Amusement> banners = new ArrayList<Amusement>();
    RelativeLayout bannerLayout;
    /**
     * Server paging cursor restored in initData. It stays null when nothing was saved, and load()
     * sends it only when appending.
     */
    CommonPageContext pageContext = null;
    private FeedActionHandler feedActionHandler = new FeedItemActionHandler(this, getActivity());
    /**
     * Handed to notifyListener by onItemSelected; while it is null, nothing happens.
     */
    ClassFeedAdapter.CommentMenuListener bannerCallback;

    /**
     * Time in milliseconds of the last unmatched tap, or 0 right after a double tap is detected.
     */
    private long lastClickTime = 0;

    /**
     * Posts an IndexedFlag with index 2 and the given flag to the default EventBus for its
     * subscribers.
     */
    public void postFeedRefresh(boolean b) {
        EventBus.getDefault().post(new IndexedFlag(2, b));
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_class_feed, null);
        // Injection fills the @ViewInject fields such as listView, which setListeners and
        // stopRefreshing use afterwards.
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * Triggers the list's own refresh; setListeners uses it to fetch the first page when the cache
     * holds nothing.
     */
    public void stopRefreshing() {
        listView.startRefresh();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the saved paging cursor under the key "feed" for the current user id, so
        // appending can continue past the cached pages.
        CommonPageContextBean pageContextBean = CommonPageContextBean.restorePageContext(
                "feed", AccountManager.getInstance().getUserId());
        if (pageContextBean != null) {
            pageContext = pageContextBean.context;
        } else {
            Logger.d(TAG, "context is null");
        }
    }

    /**
     * Runs on the main thread for each posted FeedRefreshEvent and resets the loader; a null event
     * is ignored.
     */
    public void onEventMainThread(FeedRefreshEvent event) {
        if (event != null) {
            reloadFeeds();
        }
    }

    /**
     * The cached feed count; a zero here makes setListeners start a refresh at once.
     */
    @Override
    public int getTotalCount() {
        return DataRepository.getInstance().countFeeds();
    }

    /**
     * Reads cached feeds starting offset items in, at most limit of them.
     */
    @Override
    public List<FeedBean> fetchRange(long offset, long limit) {
        return DataRepository.getInstance().queryFeedPage(offset, limit);
    }

    /**
     * A refresh (clear true) sends a null page context so the server returns the first page, and
     * also reloads the banners. Loading more sends the stored pageContext to get the following
     * page.
     */
    @Override
    public void load(PagedLoader.LoaderListener loaderListener, boolean clear) {
        Logger.d(TAG, "start getItemsFromNet refresh:" + clear);
        ApiClient.getInstance().sendFeeds(new FeedListResponseListener(this,clear,loaderListener),
                (clear ? null : pageContext), 0L);
        if (clear) {
            loadNetFeeds();
        }
    }

    public void loadNetFeeds() {
        ApiClient.getInstance().sendMyAmusementList(new AmusementListResponseListener(this), null, 0, 0, true);
    }

    /**
     * Hides the indicator only when exactly one banner is present, and an empty list leaves it
     * visible. The cast relies on initHeaderView having set a RollCirclePageIndicator.
     */
    void updateIndicatorVisibility(List<Amusement> list) {
        if (indicator != null) {
            if (list.size() == 1) {
                ((RollCirclePageIndicator) indicator).setVisibility(View.GONE);
            } else {
                ((RollCirclePageIndicator) indicator).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns stored feeds whose isFake column is true. On a SQLException it prints the trace and
     * returns an empty list instead of failing.
     */
    final List<FeedBean> loadFakeFeeds() {
        List<FeedBean> result;
        try {
            result = DatabaseHelper.getHelper().getFeedDao().queryBuilder().where().eq("isFake", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<FeedBean>();
        }
        return result;
    }

    @Override
    public void saveRefreshed(List<FeedBean> beans) {
        DataRepository.getInstance().clearFeeds();
        DataRepository.getInstance().saveFeeds(beans);
    }

    @Override
    public void saveLoaded(List<FeedBean> beans) {
        DataRepository.getInstance().saveFeeds(beans);
    }

    @Override
    public void setListeners() {
        // initHeaderView runs first because it creates emptyView, newFeedText and the banner pager
        // that the steps below use.
        initHeaderView();

        feedAdapter = new ClassFeedAdapter(getActivity(), R.layout.fragment_class_feed_item, feeds, feedActionHandler);
        listView.setAdapter(feedAdapter);
        listView.setPullRefreshEnable(true);

        // The loader is given the same feeds list and adapter that the list view shows.
        presenter = new PagedLoader<FeedBean>(this, listView, feedAdapter, feeds);
        // With nothing cached there is no list to show, so the first page is fetched at once.
        if (getTotalCount() == 0) {
            stopRefreshing();
        }
        // Shows the empty view if feeds is still empty at this point.
        updateEmptyView();

        updateNewFeedHint();
    }

    /**
     * Toggles the empty header by whether feeds has items; callers rerun it after the list
     * changes.
     */
    final void updateEmptyView() {
        if (CollectionUtils.isEmpty(feeds)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initHeaderView() {
        // Inflated with no parent, then added as a list header so it scrolls with the feed.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.fragment_class_feed_head, null);

        emptyView = (RelativeLayout) headView.findViewById(R.id.empty);
        emptyButton = (Button) headView.findViewById(R.id.class_feed_empty_btn);

        // banner
        bannerLayout = (RelativeLayout) headView.findViewById(R.id.class_feed_head__banner);
        bannerLayout.setVisibility(View.GONE);
        // The adapter copies banners, which is empty here, so the pager starts with zero pages.
        bannerAdapter = new BannerPagerAdapter(banners);
        bannerPager = (HeadViewPager) headView.findViewById(R.id.pager);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageClickListner(this);

        indicator = (RollCirclePageIndicator)headView.findViewById(R.id.indicator);
        indicator.setViewPager(bannerPager);

        listView.addHeaderView(headView);
        newFeedText = (TextView) headView.findViewById(R.id.class_feed_new_my_feed_text);
        newFeedLayout = (RelativeLayout) headView.findViewById(R.id.class_feed_new_my_feed_text_layout);

        newFeedText.setOnClickListener(new GoToMyFeedClickListener(this));
        emptyButton.setOnClickListener(new PublishFeedClickListener(this));

        // Requests banners as soon as the header exists.
        loadNetFeeds();
    }

    public void updateNewFeedHint() {
        // Count of unread my-feed pushes; a count of 3 sets the text to "3条新消息" and shows the hint
        // row.
        int newMyFeedCount = PushBean.getCount(MsgType.MsgType_MyFeed);
        // newFeedText is null until initHeaderView runs, so the hint is skipped before then; the
        // refresh flag below is still posted.
        if (newFeedText != null) {
            if (newMyFeedCount > 0) {
                newFeedText.setText(String.valueOf(newMyFeedCount) + "条新消息");
                newFeedLayout.setVisibility(View.VISIBLE);
            } else {
                newFeedLayout.setVisibility(View.GONE);
            }
        }
        postFeedRefresh(hasNewFeedPush());
    }

    private boolean hasNewFeedPush() {
        // True when either new-feed or my-feed pushes are pending.
        return PushBean.hasNewMsg(MsgType.MsgType_NewFeed) || PushBean.hasNewMsg(MsgType.MsgType_MyFeed);
    }
    /**
     * Pager adapter that repeats the banner list LOOP_FACTOR times. It tracks each created view by
     * absolute page position so that destroyItem can remove it.
     */
    public class BannerPagerAdapter extends PagerAdapter implements IconPagerAdapter,
                                                          RealCountAdapter {
        private List<Amusement> banners = new ArrayList<Amusement>();
        /**
         * Views keyed by absolute page position, filled in instantiateItem and cleared in
         * destroyItem.
         */
        private SparseArray<View> viewCache = new SparseArray<View>();
        /**
         * How many more getItemPosition calls must answer POSITION_NONE after the last data
         * change.
         */
        private int pendingCount = 0;

        public BannerPagerAdapter(List<Amusement> banners) {
            if (CollectionUtils.isNotEmpty(banners)) {
                this.banners.clear();
                this.banners.addAll(banners);
            }
        }

        /**
         * Replaces the copy only when the new list has items; an empty or null list keeps the
         * previous banners.
         */
        public void setData(List<Amusement> banners) {
            if (CollectionUtils.isNotEmpty(banners)) {
                this.banners.clear();
                this.banners.addAll(banners);
            }
        }

        @Override
        public int getIconResId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // One banner gives a single page with no looping. Otherwise the count is multiplied:
            // two banners give 2000 pages, and none give 0.
            return banners.size() == 1 ? banners.size() : banners.size() * LOOP_FACTOR;
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before the base call so the pager's follow-up getItemPosition calls see it; with
            // two banners, up to 2000 calls then return POSITION_NONE.
            pendingCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // force the pager to recreate its pages once after a data change
            if (pendingCount > 0) {
                pendingCount--;
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks up the same absolute position instantiateItem stored; a position with no
            // registered view is left alone.
            View registeredView = viewCache.get(position);
            if (registeredView != null) {
                container.removeView(registeredView);
                viewCache.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position % banners.size();
            ImageView item = (ImageView) ((LayoutInflater) AppContext
                    .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fragment_class_feed_head_item, null);

            // Every page shows the same drawable resource.
            item.setImageDrawable(getResources().getDrawable(R.drawable.class_feed_banner));
            viewCache.put(position, item);
            container.addView(item);

            return item;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each item object is the page view itself.
            return view == obj;
        }

        @Override
        public int getRealCount() {
            return banners.size();
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onPositiveButtonClicked(int position) {
        // Deletes the feed stored by the handler's earlier deleteFeed(callback, bean) call; the
        // dialog position is not used.
        feedActionHandler.deleteFeed();
    }

    @Override
    public void onNegativeButtonClicked(int position) {

    }

    @Override
    public void onPageClick(int position) {
        // Clicks arriving while the fragment is detached are dropped.
        if (getActivity() != null) {
            if (CollectionUtils.isNotEmpty(banners)) {
                // Maps the looped page back to a banner: with three banners, page 1504 gives 1504
                // % 3 = 1.
                int mRealCount = position % banners.size();
                Amusement banner = banners.get(mRealCount);
                // A banner with actId 0 opens nothing and reports nothing.
                if (banner.actId != 0) {
                    ActivityLauncher.openAmusement(getActivity(), banner.actId);
                    ReportEvent.CLASS_AMUSEMENT_BANNER.report();
                }
            }
        }
    }

    @Override
    public void initViews() {
        setTitle(R.string.module_class);
        setRightButtonIcon(R.drawable.ic_title_addfeeds);
        showTitleDropdown();
        hideTitleDropdown();
    }

    @Override
    public void onRightClick(View v) {
        openPublishFeed();
    }

    /**
     * Opens the publish screen with type 30 under request code 102, which onActivityResult
     * handles.
     */
    public void openPublishFeed() {
        ReportEvent.INTO_PUBLISH_FEED.report();
        Intent intent = new Intent(activity, FeedPublishActivity.class);
        intent.putExtra("type", 30);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 is handled for any result code, including a cancel: the list scrolls to the
        // top, the loader resets and the empty view is updated.
        switch (requestCode) {
        case 102:
            listView.smoothScrollToPosition(0);
            reloadFeeds();
            updateEmptyView();
            break;
        }
    }

    /**
     * Resets the loader created in setListeners, so callers must come after it.
     */
    final void reloadFeeds() {
        presenter.reset();
    }

    @Override
    public void onItemSelected(String value, int number) {
        // In notifyListener, item 0 maps to copy and 1 to delete; other numbers do nothing.
        Logger.d(TAG, "value : " + value + "    number: " + number);
        feedActionHandler.notifyListener(bannerCallback,number);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A double tap scrolls the list back to the top.
        if (isDoubleClick(System.currentTimeMillis())) {
            if (listView != null) {
                listView.setSmoothScrollbarEnabled(true);
                listView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Two taps 150 ms apart count as a double tap, and lastClickTime then returns to 0. A third
     * tap at 1300 ms therefore gives a large interval and starts a new pair. Intervals of 0, or of
     * 200 ms and more, only store the new time.
     */
    private boolean isDoubleClick(long timeStamp) {
        long intervalTime = (timeStamp -lastClickTime);
        if (intervalTime > 0 && intervalTime < 200) {
            lastClickTime = 0;
            return true;
        } else {
            lastClickTime = timeStamp;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            // The cast requires the host to be MainActivity; auto-scroll starts only when this
            // fragment is its current fragment.
            MainActivity act = (MainActivity) getActivity();
            if (bannerPager != null) {
                if (act.getCurrentFragment() instanceof ClassFeedFragment) {
                    bannerPager.startAutoScroll();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            // Auto-scroll stops here only when this fragment is the host's current fragment.
            MainActivity act = (MainActivity) getActivity();
            if (bannerPager != null) {
                if (act.getCurrentFragment() instanceof ClassFeedFragment) {
                    bannerPager.stopAutoScroll();
                }
            }
        }
        super.onPause();
    }

    /**
     * Stops auto-scroll with no checks; bannerPager is null until initHeaderView runs.
     */
    public void pauseBanner() {
        bannerPager.stopAutoScroll();
    }

    public void resumeBanner() {
        bannerPager.startAutoScroll();
    }
}
