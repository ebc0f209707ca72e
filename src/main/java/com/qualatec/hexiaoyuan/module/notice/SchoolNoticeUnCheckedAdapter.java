/*
 * Binds each SchoolNoticeBean into a recycled row of the unchecked school notice list. Each row
 * gets a photo grid, the publish time, expandable content with a long-press copy listener, the
 * publisher's nickname and a state button. Rows that need confirmation get a confirm button tagged
 * with the bean itself. SchoolNoticeConfirmClickListener and its callback use that tag to send the
 * request and then mark the bean Finished.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.ExpandableTextView;
import com.qualatec.hexiaoyuan.view.ImageGridViewLinearLayout;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.NoticeState;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校通知未读列表adapter
 */
class SchoolNoticeUnCheckedAdapter extends BaseListAdapter<SchoolNoticeBean> {
    final SchoolNoticeUnCheckedActivity activity;
    /**
     * Expanded state of each row, keyed by adapter position and shared by all binds.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();

    SchoolNoticeUnCheckedAdapter(SchoolNoticeUnCheckedActivity activity, Context context, int resLayoutId, List datas) {
        super(context, resLayoutId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, SchoolNoticeBean schoolNotice) {
        ExpandableTextView expandTextView = (ExpandableTextView) holder.getView(R.id.expand_text_view);
        ImageGridViewLinearLayout gridViewLinearLayout = (ImageGridViewLinearLayout) holder.getView(R.id.lv_notice_photos_stub);

        // Visibility is set in both branches because rows are recycled.
        if (schoolNotice.noticeFeed.photoURLs != null && schoolNotice.noticeFeed.photoURLs.size() > 0) {
            gridViewLinearLayout.setVisibility(View.VISIBLE);

            gridViewLinearLayout.setImageUrls((ArrayList<String>) schoolNotice.noticeFeed.photoURLs);
            gridViewLinearLayout.setOriginalImageUrls((ArrayList<String>) schoolNotice.noticeFeed.photoURLs);
        } else {
            gridViewLinearLayout.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_notice_time, activity.getString(R.string.publish_time) + DateUtils.formatTime(schoolNotice.noticeFeed.createTime));

        if (TextUtils.isEmpty(schoolNotice.noticeFeed.content)) {
            holder.setVisible(R.id.expand_text_view, false);
        } else {
            holder.setVisible(R.id.expand_text_view, true);
            expandTextView.setText(schoolNotice.noticeFeed.content, expandedStates, holder.getPosition());
            // The copy listener goes on the inner text view of the expandable layout.
            holder.setOnLongClickListener(R.id.expandable_text, new SchoolNoticeCopyListener(this));
        }

        // This list never shows the class range and always shows the publisher.
        holder.setVisible(R.id.tv_notice_range, false);
        holder.setVisible(R.id.tv_notice_publisher, true);

        holder.setText(R.id.tv_notice_publisher, activity.getString(R.string.publisher) + schoolNotice.noticeFeed.creator.nickName);
        if (NoticeState.NeedComfirm.equals(schoolNotice.noticeFeed.state)) {
            holder.getView(R.id.tv_notice_state).setEnabled(true);
            holder.setVisible(R.id.tv_notice_state, true);
            holder.setText(R.id.tv_notice_state, activity.getString(R.string.confirm_read));
            holder.setOnClickListener(R.id.tv_notice_state, activity.confirmClickListener);
            // The whole bean is tagged, not just its id, so the confirm callback can change its
            // state.
            holder.setTag(R.id.tv_notice_state, schoolNotice);
        } else if (NoticeState.Finished.equals(schoolNotice.noticeFeed.state)) {
            // Disabled so a confirmed notice cannot be confirmed again.
            holder.getView(R.id.tv_notice_state).setEnabled(false);
            holder.setText(R.id.tv_notice_state, activity.getString(R.string.confirmed));
        }
    }
}
