/*
 * Shows who has read one school notice, the notice id coming from the launching intent. initViews
 * binds a grid to the feedbacks list and starts the request; SchoolNoticeFeedbackCallback passes
 * the response to showFeedback, which refills that same list and switches between the content and
 * empty layouts. In the empty case a circular progress bar animates toward readRate in small steps
 * driven by FeedbackHandler messages. onDestroy clears pending messages so the animation stops
 * with the screen.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.HoloCircularProgressBar;
import com.qualatec.hexiaoyuan.view.LineGridView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeFeedBackRsp;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.SchoolNoticeFeedback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 家校通知查收详情
 */
public class SchoolNoticeFeedbackActivity extends TitleBarActivity {

    public static final String NOTICE_ID = "notice_id";

    @ViewInject(R.id.textview_rate)
    private TextView rateText;
    @ViewInject(R.id.tv_school_feedback_check_summary)
    private TextView summaryText;
    @ViewInject(R.id.gridView_school_feedback)
    private LineGridView gridView;
    @ViewInject(R.id.ll_school_feedback)
    private View contentLayout;
    @ViewInject(R.id.rl_school_feedback)
    private View emptyLayout;
    @ViewInject(R.id.tv_school_feedback_prompt)
    private TextView promptText;

    private long noticeId;
    /**
     * The same list instance is given to FeedbackAdapter, so refilling it and notifying the
     * adapter updates the grid.
     */
    private List<SchoolNoticeFeedback> feedbacks;

    private HoloCircularProgressBar progressBar;
    /**
     * Holds the activity only weakly, so queued progress messages do not keep a destroyed activity
     * alive.
     */
    private final FeedbackHandler progressHandler = new FeedbackHandler(this);
    private static final int MSG_UPDATE_PROGRESS = 10021;
    /**
     * Rate currently drawn by the animation, from 0 to 1; it climbs toward readRate.
     */
    private double displayedRate = 0;
    private int finishedCount;
    double readRate;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(getString(R.string.notice_feedback));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Falls back to 0 when the intent has no NOTICE_ID extra.
        noticeId = intent.getLongExtra(NOTICE_ID, 0);
        feedbacks = new ArrayList<SchoolNoticeFeedback>();
    }

    @Override
    public void initViews() {
        super.initViews();
        progressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);

        gridView.setAdapter(new FeedbackAdapter(this, R.layout.item_grid_homework_feedback, feedbacks));
        requestFeedback();
    }


    private void requestFeedback() {
        DialogManager.getInstance().showLoading(getString(R.string.homework_feedback_request), this.getDialogHost());
        ApiClient.getInstance().sendSchoolNoticeFeedBack(new SchoolNoticeFeedbackCallback(this), noticeId);
    }

    void showFeedback(GetSchoolNoticeFeedBackRsp feedBackRsp) {
        // Cleared and refilled in place instead of replaced, because the adapter keeps a reference
        // to this list.
        feedbacks.clear();
        feedbacks.addAll(feedBackRsp.getFeedBackList());
        if (CollectionUtils.isEmpty(feedbacks)) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            // With a positive rate the animation starts after 200 ms; otherwise the bar and the
            // label are set straight to 0.
            if (readRate > 0) {
                progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
            }else{
                progressBar.setProgress(0);
                rateText.setText("0");
            }
            // The rate is shown as a whole percentage, e.g. readRate 0.456 gives "46".
            promptText.setText(String.format(getResources().getString(R.string.tv_school_feedback_prompt),String.format("%.0f", 100f * (float) readRate)));
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);

            countFinished(feedbacks);

            // Shows finished readers over all feedback entries, e.g. 3 finished of 10 gives
            // "3/10".
            summaryText.setText(String.format("%d/%d人已阅读", finishedCount, feedbacks.size()));
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Adds onto the finishedCount field instead of returning a count.
     */
    private void countFinished(List<SchoolNoticeFeedback> feedbacks) {
        for (SchoolNoticeFeedback feedback : feedbacks) {
            if (feedback.isFinished()) {
                finishedCount++;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schoolnotice_feedback;
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public List<RequestType> getConfigTypes() {
        List<RequestType> list = new ArrayList<RequestType>();
        list.add(RequestType.UpdateAddressBook);
        return list;
    }

    private void animateProgress() {
        double exactRate = readRate;
        if (exactRate > displayedRate) {
            double speed = 0.01;
            // Step is the fraction of the target already shown, rounded to two decimals; past 0.25
            // the increment goes from 0.01 to 0.03, and past 0.75 to 0.06.
            float step = Math.round(displayedRate / exactRate * 100) / 100f;
            if (0.75 < step) {
                speed = 0.06f;
            } else if (0.25 < step) {
                speed = 0.03f;
            }

            displayedRate += speed;

            // Clamped so the last increment never overshoots; e.g. target 0.5 with 0.47 shown plus
            // 0.06 stops at 0.5.
            if (displayedRate > exactRate) {
                displayedRate = exactRate;
            }

            progressBar.setProgress((float) displayedRate);
            rateText.setText(String.format("%.0f", displayedRate * 100));
        }

        // Schedules the next frame 8 ms later until the shown rate reaches the target, which ends
        // the loop.
        if (displayedRate < exactRate) {
            progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 8);
        }

    }

    @Override
    protected void onDestroy() {
        // Drops queued animation messages so animateProgress is not called after the screen is
        // gone.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 查收详情
     */
    private class FeedbackAdapter extends BaseListAdapter<SchoolNoticeFeedback> {

        public FeedbackAdapter(Context context, int itemLayoutId, List<SchoolNoticeFeedback> items) {
            super(context, itemLayoutId, items);
        }

        @Override
        protected void bindView(ViewHolder viewHolder, SchoolNoticeFeedback item) {
            TextView textView = (TextView) viewHolder.getView();
            textView.setText(item.name);
            // Finished readers and pending readers get two different text colours.
            if (item.finished) {
                textView.setTextColor(SchoolNoticeFeedbackActivity.this.getResources().getColor(R.color.homework_check));
            } else {
                textView.setTextColor(SchoolNoticeFeedbackActivity.this.getResources().getColor(R.color.homework_time));
            }
        }
    }

    private static class FeedbackHandler extends Handler {
        private WeakReference<SchoolNoticeFeedbackActivity> activityRef;

        public FeedbackHandler(SchoolNoticeFeedbackActivity activity) {
            this.activityRef = new WeakReference<SchoolNoticeFeedbackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the activity has been collected.
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        activityRef.get().animateProgress();
                        break;
                }
            }
        }
    }

}
