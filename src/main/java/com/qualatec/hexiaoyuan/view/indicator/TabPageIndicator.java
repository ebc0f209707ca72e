/*
 * Builds a row of equal-width tabs from the pager's adapter. Each tab is a frame holding a title,
 * an optional top icon and a hidden red unread dot. setViewPager makes this the pager's
 * page-change listener and builds the tabs. From then on, tab clicks move the pager, page changes
 * mark the matching tab selected, and events are passed on to an optional listener. Clicking the
 * tab that is already current also calls the reselect listener. Tabs are rebuilt only by
 * notifyDataSetChanged, so adapter changes need that call.
 */
package com.qualatec.hexiaoyuan.view.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部tab栏：每页一个tab(标题取getPageTitle，图标取IconProvider)，点tab翻到该页，
 * 再点当前tab回调OnTabReselectedListener；tab右上角可显示未读红点
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator, View.OnClickListener {

    /**
     * 再次点中当前tab时的回调
     */
    public interface OnTabReselectedListener {
        /**
         * Called after the pager is told to show the tab it already shows.
         */
        void onTabReselected(int position);
    }

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private OnTabReselectedListener reselectedListener;

    public TabPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces any listener already on the pager. Other page listeners must go through
        // setOnPageChangeListener here.
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    /**
     * 按adapter重建所有tab
     */
    public void notifyDataSetChanged() {
        // Requires setViewPager first, since viewPager is used without a null check. All old tabs
        // are discarded, so unread dots set earlier must be set again.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            FrameLayout tab = new FrameLayout(getContext());
            // The tag holds the tab's page index, which onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            // Selected tabs get green text and others grey. setSelected on the tab frame reaches
            // the title because a ViewGroup passes its selected state down to its children.
            title.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                    new int[]{Color.rgb(0x2e, 0xb8, 0x6e), Color.GRAY}));
            if (adapter instanceof IconProvider) {
                int iconRes = ((IconProvider) adapter).getPageIconResId(i);
                // Resource id 0 means no icon for this tab.
                if (iconRes != 0) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
                }
            }
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // The unread dot must stay child 1 of the tab frame, because setTabUnread finds it by
            // that index. It starts hidden.
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackgroundDrawable(red);
            dot.setVisibility(GONE);
            int size = (int) (8 * density);
            // An 8 dp circle anchored top-centre, shifted 14 dp right and 4 dp down. At density 2
            // that is a 16 px dot moved 28 px right of centre and 8 px down.
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotParams.leftMargin = (int) (14 * density);
            dotParams.topMargin = (int) (4 * density);
            tab.addView(dot, dotParams);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page as selected once the tabs exist.
        setCurrentItem(viewPager.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Every tab is updated, so only the tab at item ends up selected. An item outside the
            // range leaves none selected.
            getChildAt(i).setSelected(i == item);
        }
    }

    /**
     * 显示或隐藏第index个tab的未读红点
     */
    public void setTabUnread(boolean unread, int index) {
        // An out-of-range index is ignored, including any call made before the tabs are built.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        FrameLayout tab = (FrameLayout) getChildAt(index);
        tab.getChildAt(1).setVisibility(unread ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // The current page is read before setCurrentItem changes it, so a click on the
        // already-current tab can be told apart and reported as a reselection.
        int old = viewPager.getCurrentItem();
        setCurrentItem(index);
        if (old == index && reselectedListener != null) {
            reselectedListener.onTabReselected(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here and update the tab selection; the pager is then asked for the page it
        // already shows.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
