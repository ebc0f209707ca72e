/*
 * Binds each ChildPerformanceReportBean to one report row. The title is always set; the comments
 * block is shown only for non-empty comments. The LineGridView gets a fixed three-column layout
 * and a new ParentSubjectGridAdapter over that report's subjects.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;
import android.view.View;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.behavior.bean.ChildPerformanceReportBean;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.view.LineGridView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.PerformanceReport;

import java.util.List;

/**
 * 孩子的表现报告：每行一份报告，标题、各登记项的表扬/待改进格子和老师评语。
 */
class ParentReportAdapter extends BaseListAdapter<ChildPerformanceReportBean> {
    /**
     * Used for both the cell width from ScreenUtils and the column count, so the two always agree.
     */
    private static final int COLUMN_COUNT = 3;

    final BehaviorParentReportAcitivity activity;

    ParentReportAdapter(BehaviorParentReportAcitivity activity, Context context, int layoutId, List<ChildPerformanceReportBean> list) {
        super(context, layoutId, list);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, ChildPerformanceReportBean bean) {
        PerformanceReport report = bean.report;
        holder.setText(R.id.behavior_report_title, report.title);
        // Visibility is set in both branches, so a row never keeps the state from an earlier bind.
        if (CollectionUtils.isEmpty(report.comments)) {
            holder.getView(R.id.comments_lay).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.comments_lay).setVisibility(View.VISIBLE);
            holder.setText(R.id.comments_text, report.comments);
        }
        LineGridView gridView = (LineGridView) holder.getView(R.id.gridView_behavior_spread);
        gridView.setColumnWidth(ScreenUtils.getColumnWidth(COLUMN_COUNT));
        // Seven subjects, for example, fill rows of 3, 3 and 1.
        gridView.setNumColumns(COLUMN_COUNT);
        // Each bind builds a new grid adapter with this outer adapter, the context and the
        // report's own subjects list.
        gridView.setAdapter(new ParentSubjectGridAdapter(this, context, R.layout.item_linegrid_behavior, report.subjects));
    }
}
