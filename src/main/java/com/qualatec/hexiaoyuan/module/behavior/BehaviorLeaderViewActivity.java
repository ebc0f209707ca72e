/*
 * Displays a summary of behavior usage: a header with a time, class and teacher counts, a bar
 * chart drawn in a local web page, and a list of top teachers. initData adds the header to the
 * list, starts loading the page and requests data; loadData merges a cached response with a
 * network one, and showData copies the response into the header, topList and the two charts. The
 * class and teacher tabs only change which chart refreshChart hands to a delayed render task.
 * Rendering is also triggered when the page finishes loading, so the chart appears whichever of
 * data and page arrives last.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.CacheManager;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.BehaviorCount;
import com.qualatec.thrift.cloudcampus.BehaviorCountTeacherItem;
import com.qualatec.thrift.cloudcampus.Chart;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountRsp;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class BehaviorLeaderViewActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Also serves as the prefix of cacheKey and as the log tag.
     */
    static final String TAG = BehaviorLeaderViewActivity.class.getSimpleName();

    /**
     * 展示数据的画面
     */
    WebView webView;
    private LinearLayout leftTabButton;
    private LinearLayout rightTabButton;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView headTitle;
    private TextView classCountView;
    private TextView teacherCountView;
    private TextView top20View;

    private View needHiddenView;

    private Chart classChart;
    private Chart teacherChart;
    /**
     * 列表类
     */
    private BaseListAdapter adapter;

    @ViewInject(R.id.behavior_leader_list)
    private ListView listView;
    @ViewInject(R.id.empty_view_leader)
    private FrameLayout emptyView;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.behavior_leader_title);
        setRightText(R.string.homework_count_right_title);
    }

    @Override
    public void initViews() {
        super.initViews();

        // These fields are assigned in initHeadView, which initData calls, so they are null unless
        // initData has already run; the class tab starts selected.
        this.leftArrow.setVisibility(View.VISIBLE);
        this.rightArrow.setVisibility(View.INVISIBLE);
        leftTabButton.setBackgroundResource(R.drawable.shape_react_selected_bg);
        rightTabButton.setBackgroundResource(R.drawable.shape_react_normal_bg);
    }

    private void updateEmptyState() {
        if (CollectionUtils.isEmpty(topList)) {
            // INVISIBLE rather than GONE keeps the header's height when the top list is empty.
            needHiddenView.setVisibility(View.INVISIBLE);
        } else {
            needHiddenView.setVisibility(View.VISIBLE);
        }
    }

    /* 缓存的每个key不一样， 保证每次都会走缓存再走网络*/
    private String cacheKey = null;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The key embeds the time at which initData ran, so entries written under it are read back
        // only by this activity instance.
        cacheKey = TAG + String.valueOf(DateUtils.getCurrentTime());

        // Must exist before showData clears and refills it; every adapter is built over this same
        // list.
        topList = new ArrayList<>();
        initHeadView();
        // 首次装载加载
        loadData();
    }

    private void initHeadView() {
        View headView = View.inflate(this, R.layout.layout_behavior_leader_headview, null);
        webView = (WebView) headView.findViewById(R.id.behavior_leader_webview);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new LeaderWebViewClient());
            // removeJavascriptInterface exists from API 11, and the system-added
            // searchBoxJavaBridge_ object is removed on API 11 through 16.
            if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
                removeSearchBoxBridge();
            }
            // 加载本地图表页面
            webView.loadUrl("file:///android_asset/bar.html");
        }
        needHiddenView = headView.findViewById(R.id.need_hidden_layout);
        headTitle = (TextView) headView.findViewById(R.id.behavior_count_head_title);
        rightArrow = (ImageView) headView.findViewById(R.id.behavior_count_right_arrow);
        leftArrow = (ImageView) headView.findViewById(R.id.behavior_count_left_arrow);
        leftTabButton = (LinearLayout) headView.findViewById(R.id.behavior_left_btn);
        rightTabButton = (LinearLayout) headView.findViewById(R.id.behavior_right_btn);
        classCountView = (TextView) headView.findViewById(R.id.behavior_class_count);
        teacherCountView = (TextView) headView.findViewById(R.id.behavior_teacher_count);
        top20View = (TextView) headView.findViewById(R.id.tv_top20);
        leftTabButton.setOnClickListener(this);
        rightTabButton.setOnClickListener(this);
        // listView must already be injected here; the whole header scrolls as the list's first
        // row.
        listView.addHeaderView(headView);

    }

    /**
     * 移除系统注入的 <code>searchBoxJavaBridge_</code> 接口
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * list 数据集合
     */
    private List<BehaviorCountTeacherItem> topList;

    /**
     * 加载数据
     */
    private void loadData() {
        // mergeDelayError lets both the cached and the network response reach LeaderRspSubscriber,
        // deferring any error until both sources finish.
        Observable.mergeDelayError(getCachedObservable(), ApiClient.getInstance().requestBehaviorCount())
                .compose(RxSchedulers.transformer())
                .cast(GetBehaviorCountRsp.class)
                .subscribe(new LeaderRspSubscriber(this), new LeaderErrorAction(this));
    }

    private Observable<GetBehaviorCountRsp> getCachedObservable() {
        // If the lookup yields null, just emits null and cast passes it through.
        return Observable.just(CacheManager.getInstance(this).get(cacheKey)).cast(GetBehaviorCountRsp.class);
    }

    void saveCache(GetBehaviorCountRsp p) {
        CacheManager.getInstance(this).put(cacheKey, p, 86400);
    }

    void showData(GetBehaviorCountRsp rsp) {
        // A response without behaviorCount leaves the header, list contents and charts as they
        // were, but the empty state and adapter are still refreshed.
        BehaviorCount entity = rsp.behaviorCount;
        if (entity != null) {
            headTitle.setText(entity.getTime());
            classCountView.setText(entity.getClassCount());
            teacherCountView.setText(entity.getTeacherCount());
            top20View.setText(entity.getTopListTitle());

            // Clearing before refilling makes a second response replace the list instead of
            // appending to it.
            topList.clear();
            topList.addAll(entity.getTopList());

            classChart = entity.getClassChart();
            teacherChart = entity.getTeacherChart();
            refreshChart();
        }
        updateEmptyState();
        // A new adapter is created on every call, always over the shared topList.
        adapter = new LeaderAdapter(this, this, R.layout.item_behavior_leader, topList);
        listView.setAdapter(adapter);
    }

    /**
     * 刷新图表 班级&教师
     */
    private void refreshChart() {
        // selectedChart stays null until showData has supplied charts, and then nothing is
        // scheduled; later calls from showData or onPageFinished render it.
        if (tabIndex == TAB_INDEX_CLASS) {
            selectedChart = classChart;
        } else if (tabIndex == TAB_INDEX_TEACHER) {
            selectedChart = teacherChart;
        }
        if (selectedChart != null) {
            webView.postDelayed(new ChartRenderTask(this), 100);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_behavior_leader;
    }

    /**
     * 点击 班级Tab, 显示班级图表
     */
    private void selectClassTab() {
        this.leftArrow.setVisibility(View.VISIBLE);
        this.rightArrow.setVisibility(View.GONE);
        leftTabButton.setBackgroundResource(R.drawable.shape_react_selected_bg);
        rightTabButton.setBackgroundResource(R.drawable.shape_react_normal_bg);

        // Set before refreshChart so that it picks classChart.
        tabIndex = TAB_INDEX_CLASS;
        refreshChart();
    }

    /**
     * 点击 教师Tab, 显示教师图表
     */
    private void selectTeacherTab() {
        this.leftArrow.setVisibility(View.GONE);
        this.rightArrow.setVisibility(View.VISIBLE);

        rightTabButton.setBackgroundResource(R.drawable.shape_react_selected_bg);
        leftTabButton.setBackgroundResource(R.drawable.shape_react_normal_bg);

        tabIndex = TAB_INDEX_TEACHER;
        refreshChart();
    }

    /**
     * 当前选中的图表Tab
     */
    private int tabIndex = 0;
    /**
     * Package-private, unlike tabIndex, and holds the chart refreshChart last chose for the
     * current tab.
     */
    Chart selectedChart = null;
    private static final int TAB_INDEX_CLASS = 0;

    private static final int TAB_INDEX_TEACHER = 1;

    @Override
    public void onRightClick(View v) {
        // The title bar's right action opens the per-class usage count screen.
        startActivity(new Intent(this, BehaviorClassInfoActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.behavior_left_btn:
                selectClassTab();
                break;

            case R.id.behavior_right_btn:
                selectTeacherTab();
                break;

            default:
                break;
        }
    }

    /**
     * 图表页面的WebViewClient, 页面加载完成后绘制图表
     */
    private class LeaderWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading:" + url);
            // Every navigation is loaded inside this same WebView; returning true tells the
            // WebView the app has handled it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Renders again once bar.html has loaded, covering data that arrived before the page
            // was ready.
            refreshChart();
        }
    }
}
