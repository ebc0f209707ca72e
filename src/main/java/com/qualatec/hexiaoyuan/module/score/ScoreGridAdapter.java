/*
 * Fills one exam's score grid: each cell shows a subject name, looked up by actionId in the owning
 * activity's actionNames map, together with the score value.
 */
package com.qualatec.hexiaoyuan.module.score;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.ExamIdToData;

import java.util.List;

class ScoreGridAdapter extends BaseListAdapter<ExamIdToData> {
    final ScoreActivity.ExamAdapter parentAdapter;

    ScoreGridAdapter(ScoreActivity.ExamAdapter parentAdapter, Context context, int itemLayoutId, List dataList) {
        super(context, itemLayoutId, dataList);
        this.parentAdapter = parentAdapter;
    }

    @Override
    protected void bindItem(ViewHolder holder, ExamIdToData bean) {
        // An actionId with no config entry yields a null name, which is passed to setText as is.
        holder.setText(R.id.tv_score_grid_item, parentAdapter.activity.actionNames.get(bean.actionId));
        holder.setText(R.id.tv_score_grid_grade, bean.data + "");
    }
}
