/*
 * List adapter for per-teacher homework counts. For each item it puts the teacher's name in the
 * name view and fills the number view with a string from the activity's resources, formatted with
 * the item's homework count.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.HomeworkCountTeacherItem;

import java.util.List;

class HomeworkCountTeacherAdapter extends BaseListAdapter<HomeworkCountTeacherItem> {

    final HomeworkCountActiviy activity;

    HomeworkCountTeacherAdapter(HomeworkCountActiviy activity, Context context, int resId, List list) {
        super(context, resId, list);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder viewHolder, HomeworkCountTeacherItem item) {
        viewHolder.setText(R.id.item_home_work_leader_nick_name, item.getTeacherName());
        // String.format throws if the resource's placeholder does not accept the type returned by
        // getHomeworkCount.
        viewHolder.setText(R.id.item_home_work_leader_number, String.format(activity.getResources().getString(R.string.item_home_work_leader_nick_name_text), item.getHomeworkCount()));
    }
}
