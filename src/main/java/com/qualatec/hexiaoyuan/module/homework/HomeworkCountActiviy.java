/*
 * Shows homework statistics for the signed-in user: header totals, a chart drawn in a local HTML
 * page inside a WebView, three tabs that choose which chart is shown, and a top list shown as list
 * rows. initViews builds the header, selects the first tab, then merges a cached response with a
 * fresh network request; each emitted response goes to HomeworkCountSuccessAction and errors go to
 * HomeworkCountErrorAction. bindData stores the three charts, and updateChart picks one by
 * currentTab and posts ChatUpdateRunnable after 100 ms. The page's onPageFinished calls
 * updateChart again, so data that arrives before the page has loaded is still drawn.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.CacheManager;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.thrift.cloudcampus.Chart;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountRsp;
import com.qualatec.thrift.cloudcampus.HomeworkCount;
import com.qualatec.thrift.cloudcampus.HomeworkCountTeacherItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 作业统计
 */
public class HomeworkCountActiviy extends TitleBarActivity implements View.OnClickListener {

    /**
     * Also the suffix of cacheKey, so renaming the class changes which cache entry is read and
     * written.
     */
    static final String TAG = HomeworkCountActiviy.class
            .getSimpleName();

    /**
     * Local asset page loaded once into webView by initHeaderView.
     */
    private static final String homework_template_esay = "file:///android_asset/bar.html";
    /**
     * User id followed by TAG, so each account keeps its own cached response.
     */
    private String cacheKey;
    @ViewInject(R.id.homework_count_list)
    private ListView listView;

    /**
     * One list for the activity's whole life; bindData clears and refills it rather than replacing
     * it.
     */
    private List<HomeworkCountTeacherItem> topList;

    private TextView headTitle;
    private TextView classCountView;
    private TextView teacherCountView;
    private TextView taskCountView;
    private TextView top20TitleView;
    private ImageView leftArrow;
    private ImageView centerArrow;
    private ImageView rightArrow;
    private View needHiddenLayout;
    private LinearLayout leftBtn;
    private LinearLayout centerBtn;
    private LinearLayout rightBtn;

    /**
     * Charts for the left, center and right tabs; they stay null until bindData gets a non-null
     * response.
     */
    private Chart classChart;
    private Chart teacherChart;
    private Chart homeworkChart;

    WebView webView;

    /**
     * 0, 1 or 2 for the left, center and right tab; updateChart maps it to classChart,
     * teacherChart or homeworkChart.
     */
    private int currentTab = 0;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.homework_count_title);
        setRightText(R.string.homework_count_right_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        cacheKey = AccountManager.getInstance().getUserId() + TAG;
        topList = new ArrayList<>();
    }

    @Override
    public void initViews() {
        super.initViews();

        // The header is added before any adapter is set, which older Android versions require for
        // list headers.
        listView.addHeaderView(initHeaderView());

        // Runs before any data exists, so all charts are null and updateChart posts nothing; only
        // the tab visuals change.
        selectLeftTab();

        // mergeDelayError lets both the cached and the network response be emitted and holds back
        // an error until both sources end, so a failed request does not hide cached data. Both
        // responses pass through the same success action.
        Observable.mergeDelayError(fetchCachedRsp(),ApiClient.getInstance().requestHomeworkCount())
                .compose(RxSchedulers.<GetHomeworkCountRsp>transformer())
                .cast(GetHomeworkCountRsp.class)
                .subscribe(new HomeworkCountSuccessAction(this),new HomeworkCountErrorAction(this));
    }

    private View initHeaderView(){
        // Inflated without a parent, so every header view is looked up on headerView rather than
        // on the activity.
        View headerView = View.inflate(this, R.layout.layout_home_work_top_twenty, null);

        headTitle = (TextView)headerView.findViewById(R.id.homework_count_head_title);
        classCountView = (TextView)headerView.findViewById(R.id.home_work_class_count);
        teacherCountView = (TextView)headerView.findViewById(R.id.home_work_teacher_count);
        taskCountView = (TextView) headerView.findViewById(R.id.home_work_class_task_count);
        needHiddenLayout = headerView.findViewById(R.id.need_hidden_layout);

        leftArrow = (ImageView) headerView.findViewById(R.id.homework_count_left_arrow);
        centerArrow = (ImageView) headerView.findViewById(R.id.homework_count_center_arrow);
        rightArrow = (ImageView) headerView.findViewById(R.id.homework_count_right_arrow);

        leftBtn = (LinearLayout)headerView.findViewById(R.id.home_work_left_btn);
        centerBtn = (LinearLayout)headerView.findViewById(R.id.home_work_center_btn);
        rightBtn = (LinearLayout)headerView.findViewById(R.id.home_work_right_btn);
        top20TitleView = (TextView)headerView.findViewById(R.id.tv_top20);

        leftBtn.setOnClickListener(this);
        centerBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        webView = (WebView) headerView.findViewById(R.id.homework_count_webview);

        // Chart setup runs only when the header layout contains the WebView.
        if(webView != null){
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);

            // The client keeps link loads inside this WebView and redraws the current chart when a
            // page finishes.
            webView.setWebViewClient(new HomeworkCountActiviy.PageWebViewClient());

            // On API 11 to 16 the platform's built-in searchBoxJavaBridge_ interface is removed;
            // removeJavascriptInterface only exists from API 11, which is why the lower bound is
            // there.
            if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17)
                removeSearchBoxBridge();

            webView.loadUrl(homework_template_esay);
        }

        return headerView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    private Observable<GetHomeworkCountRsp> fetchCachedRsp(){
        // Emits the entry stored under cacheKey as a single item, which is then merged with the
        // network request in initViews.
        return Observable.just(CacheManager.getInstance(this).get(cacheKey)).cast(GetHomeworkCountRsp.class);
    }

    void cacheRsp(GetHomeworkCountRsp rsp){
        // Written under the same per-user key that fetchCachedRsp reads on the next launch.
        CacheManager.getInstance(this).put(cacheKey,rsp,86400);
    }

    void bindData(GetHomeworkCountRsp rsp){
        // A null response skips every field update, but the visibility and adapter steps below
        // still run with the current topList.
        if(rsp != null){
            HomeworkCount homeworkCount = rsp.getHomeworkCount();

            headTitle.setText(homeworkCount.time + ":");
            classCountView.setText(homeworkCount.classCount);
            teacherCountView.setText(homeworkCount.teacherCount);
            taskCountView.setText(homeworkCount.homeworkCount);
            top20TitleView.setText(homeworkCount.getTopListTitle());
            // Cleared and refilled rather than replaced, so topList stays the same object it has
            // always been.
            topList.clear();
            topList.addAll(homeworkCount.getTopList());
            classChart = homeworkCount.getClassChart();
            teacherChart = homeworkCount.getTeacherChart();
            homeworkChart = homeworkCount.getHomeworkChart();
            updateChart();
        }

        // INVISIBLE, not GONE, so the block keeps its space in the header when the top list is
        // empty.
        if(CollectionUtils.isEmpty(topList)){
            needHiddenLayout.setVisibility(View.INVISIBLE);
        }else{
            needHiddenLayout.setVisibility(View.VISIBLE);
        }

        // A new adapter is set on every bind; since both the cached and the network response come
        // through here, the list can be rebuilt twice on one launch.
        listView.setAdapter(new HomeworkCountTeacherAdapter(this,this,R.layout.item_leader_home_work,topList));
    }

    public void selectLeftTab(){
        currentTab = 0;
        leftArrow.setVisibility(View.VISIBLE);
        centerArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        setTabSelected(leftBtn, true);
        setTabSelected(centerBtn, false);
        setTabSelected(rightBtn, false);
        updateChart();
    }

    public void selectCenterTab(){
        leftArrow.setVisibility(View.INVISIBLE);
        centerArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        setTabSelected(leftBtn, false);
        setTabSelected(centerBtn, true);
        setTabSelected(rightBtn, false);
        currentTab = 1;
        updateChart();

    }
    public void selectRightTab(){
        leftArrow.setVisibility(View.INVISIBLE);
        centerArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        setTabSelected(leftBtn, false);
        setTabSelected(centerBtn, false);
        setTabSelected(rightBtn, true);
        currentTab = 2;
        updateChart();
    }

    /**
     * Written by updateChart; it stays null until a tab with data is selected and keeps its last
     * chart if the tab value is outside 0 to 2.
     */
    Chart currentChart = null;

    /**
     * Chooses the chart for currentTab. Drawing is deferred 100 ms on the WebView's queue and
     * happens only when a chart exists; for example, selecting the center tab before teacherChart
     * arrives posts nothing and leaves the page as it was.
     */
    private void updateChart() {
        if(currentTab == 0){
            currentChart = classChart;
        }else if(currentTab == 1){
            currentChart = teacherChart;
        }else if(currentTab == 2){
            currentChart = homeworkChart;
        }

        if(currentChart != null){
            webView.postDelayed(new ChatUpdateRunnable(this),100L);
        }
    }

    private void setTabSelected(LinearLayout tab, boolean on) {
        if (on) {
            tab.setBackgroundResource(R.drawable.shape_react_selected_bg);
        } else {
            tab.setBackgroundResource(R.drawable.shape_react_normal_bg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homework_count;
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // The title bar's right text opens the per-class homework view.
        startActivity(new Intent(HomeworkCountActiviy.this, HomeWorkClassInfoActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Only the three tab buttons register this listener, so any other id falls through and is
        // ignored.
        switch (v.getId()){
            case R.id.home_work_left_btn:
                selectLeftTab();
                break;
            case R.id.home_work_center_btn:
                selectCenterTab();
                break;
            case R.id.home_work_right_btn:
                selectRightTab();
                break;
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log(TAG, "shouldOverrideUrlLoading:" + url);

            // Every navigation loads in this same WebView and is reported as handled, so no
            // outside browser opens.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Redraws the current chart once the page is ready, covering a response that arrived
            // while the page was still loading.
            updateChart();
        }
    }
}
