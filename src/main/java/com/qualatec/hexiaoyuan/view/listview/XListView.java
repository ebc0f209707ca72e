/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both built in code.
 * Drag moves at the top grow the header through onTouchEvent. Releasing it taller than
 * headerTriggerHeight calls startRefresh, which holds the header open and calls
 * XListViewListener.onRefresh until the client calls stopRefresh. The footer appears after
 * setPullLoadEnable(true) or initLoadMore. A click on it, or reaching the end with auto-load on,
 * calls startLoadMore and so onLoadMore until stopLoadMore. The refreshing and loading flags keep
 * a load from starting during either, and the list registers itself as its own scroll listener and
 * forwards each event to the client's.
 */
package com.qualatec.hexiaoyuan.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 支持下拉刷新和上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * 刷新和加载更多的回调
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag resistance: the header grows by finger travel divided by this, e.g. a 90 px move adds
     * 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private XListViewListener listener;
    private OnScrollListener scrollListener;

    private LinearLayout headerView;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * Header height in pixels (60 dp) that a release must exceed to start a refresh; it is also
     * the height the header keeps while refreshing.
     */
    private int headerTriggerHeight;
    private boolean pullRefreshEnable = true;
    /**
     * True from startRefresh until stopRefresh; while set, dragging leaves the header alone and
     * load-more is refused.
     */
    private boolean refreshing;

    private LinearLayout footerView;
    private LinearLayout footerContent;
    private TextView footerHint;
    private boolean footerAdded;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    /**
     * True from startLoadMore until stopLoadMore or until load-more is disabled; blocks repeated
     * onLoadMore calls.
     */
    private boolean loading;

    /**
     * Raw Y of the previous touch event, or -1 between gestures.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Registers the view itself through super, because the overridden setOnScrollListener only
        // stores the client's listener for forwarding.
        super.setOnScrollListener(this);
        int padding = dp(10);
        headerTriggerHeight = dp(60);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTime.setVisibility(View.GONE);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        // ListView按内容量高度为0的header，放进外层容器里才真正收起(同底部栏)
        LinearLayout headerWrapper = new LinearLayout(context);
        // Height 0 hides the header until a drag or startRefresh sets a height; setHeaderHeight
        // later edits these same LayoutParams.
        headerWrapper.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Passing false makes the header row unselectable, so it takes no clicks as a list item.
        addHeaderView(headerWrapper, null, false);

        // 隐藏底部栏时隐藏内层，外层高度随之为0(ListView中GONE的footer仍占位置)
        footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(padding, padding, padding, padding);
        footerHint = new TextView(context);
        footerHint.setText("查看更多");
        footerContent.addView(footerHint);
        footerContent.setOnClickListener(this);
        // The footer starts hidden; setPullLoadEnable shows it.
        footerContent.setVisibility(View.GONE);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部加载栏在最后一个footer的位置，只加一次
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // While refreshing, the header stays open here; stopRefresh collapses it later.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            // Clearing loading lets a later re-enable start a new load even if stopLoadMore was
            // never called.
            loading = false;
        }
        footerHint.setText("查看更多");
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /**
     * 打开加载更多的底部栏
     */
    public void initLoadMore() {
        setPullLoadEnable(true);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 显示刷新中的头部并开始刷新
     */
    public void autoRefresh() {
        if (!refreshing) {
            startRefresh();
        }
    }

    /**
     * 刷新列表数据
     */
    public void refreshItems() {
        autoRefresh();
    }

    /**
     * 回到顶部并重新加载
     */
    public void reloadItems() {
        // Jumps to the first row so the opened header is at the top of what shows.
        setSelection(0);
        autoRefresh();
    }

    /**
     * 显示刷新中的头部并回调onRefresh
     */
    public void startRefresh() {
        refreshing = true;
        // There is no refreshing guard here, so a direct call calls onRefresh again; autoRefresh
        // is the guarded entry.
        setHeaderHeight(headerTriggerHeight);
        headerHint.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 开始加载更多(点击底部栏或滑到底部时)
     */
    public void startLoadMore() {
        // Refused during a load, during a refresh, or when load-more is off; e.g. a footer click
        // while refreshing does nothing.
        if (loading || refreshing || !pullLoadEnable) {
            return;
        }
        loading = true;
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // The time label updates only when a refresh was in progress, but the header collapses
            // on every call.
            updateRefreshTime();
        }
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerHint.setText("查看更多");
    }

    /**
     * 以当前时间作为上次刷新时间
     */
    public void updateRefreshTime() {
        setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新：" + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Negative heights from an upward drag clamp to 0.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        startLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when the first event seen is not ACTION_DOWN, so a first move gives deltaY
        // 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is dragged only when refresh is allowed and idle and the first row
                // shows. The header must also already be open, so an upward move can shrink it, or
                // the finger must move down.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerView.getLayoutParams().height > 0 || deltaY > 0)) {
                    // Example: header at 100 px and finger down 36 px gives 100 + 20 = 120.
                    int height = headerView.getLayoutParams().height + (int) (deltaY / OFFSET_RADIO);
                    setHeaderHeight(height);
                    headerHint.setText(height > headerTriggerHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned at its first row while the header grows; returning
                    // true keeps the move from scrolling the list.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture.
                lastY = -1;
                if (pullRefreshEnable && !refreshing && headerView.getLayoutParams().height > 0) {
                    // On release, a header taller than the trigger starts a refresh and stays
                    // open; a shorter one snaps shut. E.g. with a 120 px trigger, 121 refreshes
                    // and 120 collapses.
                    if (headerView.getLayoutParams().height > headerTriggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer rows too. Auto-load fires when the last row
        // is visible and fewer children are on screen than items, so a list that fits on one
        // screen does not load by itself. Repeats are dropped by startLoadMore while loading.
        if (autoLoadEnable && pullLoadEnable && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && getChildCount() < totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
