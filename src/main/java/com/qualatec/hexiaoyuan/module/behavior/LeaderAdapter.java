/*
 * Leader board list adapter. BaseListAdapter calls convert with a ViewHolder and each
 * BehaviorCountTeacherItem, and convert writes the teacher's name and behavior count into that
 * row's two text views.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.BehaviorCountTeacherItem;

import java.util.List;

/**
 * 排行榜：每行是老师名和登记次数。
 */
class LeaderAdapter extends BaseListAdapter<BehaviorCountTeacherItem> {

    final BehaviorLeaderViewActivity activity;

    LeaderAdapter(BehaviorLeaderViewActivity activity, Context context, int resId, List<BehaviorCountTeacherItem> list) {
        super(context, resId, list);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder viewHolder, BehaviorCountTeacherItem item) {
        // Both fields are written on every bind, so a row never shows values from an item bound
        // before.
        viewHolder.setText(R.id.item_home_work_leader_nick_name, item.getTeacherName());
        viewHolder.setText(R.id.item_home_work_leader_number, item.getBehaviorCount());
    }
}
