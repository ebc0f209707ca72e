/*
 * A titled list screen for per-class items of type T, left abstract so subclasses fill it.
 * initData creates an empty item list and a text session key from the current time stamp.
 * initViews then hands that same list to showItems and to a DelegatingHomeworkAdapter, and
 * connects the list, a state label and an empty-state frame. Subclasses supply showItems and
 * bindItem. updateEmptyState shows either the list or the empty frame, never both.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseClassInfoActivity<T> extends TitleBarActivity{

    protected ListView listView;
    protected FrameLayout emptyFrame;

    protected TextView stateView;

    protected List<T> items;
    public BaseListAdapter<T> adapter;

    protected String sessionKey;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.homework_count_right_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sessionKey = String.valueOf(DateUtils.currentStamp());
        // Created in initData, before initViews, because initViews passes this exact list to
        // showItems and to the adapter; assigning a new list later would leave the adapter on the
        // old one.
        items=new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_info;
    }

    @Override
    public void initViews() {
        stateView=(TextView)findViewById(R.id.class_info_state);
        stateView.setText(getStateText());

        emptyFrame = (FrameLayout) findViewById(R.id.empty_view_fl);

        // Called while adapter is still null on the first pass, so at this point showItems can
        // only fill items and must not notify the adapter.
        showItems(items);
        adapter=new DelegatingHomeworkAdapter(this,this,R.layout.item_class_info,items);
        listView=(ListView)findViewById(R.id.behavior_class_info_list);
        listView.setAdapter(adapter);

        updateEmptyState();
    }

    /**
     * Default is an empty label; subclasses override it to put their own text above the list.
     */
    protected String getStateText(){
        return "";
    }



    protected abstract void bindItem(ViewHolder holder, T item);

    public abstract void showItems(List<T> newItems);

    /**
     * Needs initViews to have found emptyFrame and listView first. It only reads items, so it must
     * be called again after items change.
     */
    public void updateEmptyState() {
        if (CollectionUtils.isNotEmpty(items)) {
            emptyFrame.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyFrame.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
