/*
 * Shows one class's feedback for one homework in a grid. The class id, homework id and class name
 * come from the intent. initViews creates the shared feedback list and its adapter, shows a
 * loading dialog and starts the request with its success and error actions. showFeedback replaces
 * the list contents, switches between the summary header and the empty view, and redraws the grid.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.HomeworkFeedback;

import java.util.ArrayList;
import java.util.List;

public class HomeworkFeedbackByClassActivity extends TitleBarActivity {

    @ViewInject(R.id.gridView_homework_feedback)
    private GridView gridView;
    @ViewInject(R.id.tv_homework_feedback_check_summary)
    TextView summaryView;
    @ViewInject(R.id.top_layout)
    private View topLayout;// 顶部的（标题和统计）
    @ViewInject(R.id.empty_view_fl_layout)
    private View emptyView;// 空view

    //传进来的参数
    public static final String EXTRA_HOMEWORK_ID = "homeworkId";
    private long classId;
    private long homeworkId;
    private String className;

    //data
    private List<HomeworkFeedback> feedbackList;

    //view
    private BaseListAdapter<HomeworkFeedback> feedbackAdapter;


    @Override
    public void setupTitle() {
        showBackButton();
        // The default title stays when the class name extra is missing or empty.
        className = getIntent().getStringExtra("className");
        if (CollectionUtils.isNotEmpty(className)) {
            setTitleText(className);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // classId defaults to 0 when missing, while homeworkId defaults to -1.
        classId = getIntent().getLongExtra("classId", 0);
        homeworkId = getIntent().getLongExtra("homeworkId", -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homework_feedback_by_class;
    }

    @Override
    public void initViews() {
        // Created before the adapter and the request, so the adapter and showFeedback work on one
        // list.
        feedbackList = new ArrayList<>();

        feedbackAdapter = new HomeworkFeedbackAdapter(this, this, R.layout.item_grid_homework_feedback, feedbackList);
        DialogManager.getInstance().showLoading("正在加载数据...", getDialogHost());
        loadFeedbackList();
        gridView.setAdapter(feedbackAdapter);
    }

    private void loadFeedbackList() {
        // No scheduler transformer is applied here, so threading is whatever
        // requestHomeWorkFeedBackByClass returns.
        ApiClient.getInstance().requestHomeWorkFeedBackByClass(classId, homeworkId).subscribe(new HomeworkFeedbackByClassSuccessAction(this),new HomeworkFeedbackByClassErrorAction(this));
    }

    final void updateEmptyView() {
        // Only the summary header and the empty view swap; the grid keeps its own visibility.
        if (CollectionUtils.isNotEmpty(feedbackList)) {//隐藏空view
            topLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    void showFeedback(List<HomeworkFeedback> feedback) {
        // Cleared and refilled rather than replaced because the adapter holds this list; a null
        // argument throws at addAll.
        feedbackList.clear();
        feedbackList.addAll(feedback);

        updateEmptyView();
        feedbackAdapter.notifyDataSetChanged();
    }

}
