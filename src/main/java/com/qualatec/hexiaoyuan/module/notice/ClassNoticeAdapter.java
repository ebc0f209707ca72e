/*
 * Binds each NoticeBean into a recycled row of the class notice list. It sets the photo grid, the
 * publish time and the expandable text. It sets a state button whose label and action depend on
 * the notice state and the user's role. For the user's own notices it shows the target classes and
 * a delete action; for other notices it shows the publisher. Click listeners come from
 * ClassNoticeActivity and read the tags set here to learn which notice was tapped.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.utils.UserNameUtils;
import com.qualatec.hexiaoyuan.view.ExpandableTextView;
import com.qualatec.hexiaoyuan.view.ImageGridViewLinearLayout;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.NoticeState;
import com.qualatec.thrift.cloudcampus.Role;

import java.util.ArrayList;
import java.util.List;

class ClassNoticeAdapter extends BaseListAdapter<NoticeBean> {
    /**
     * Supplies the shared click listeners and is where ClassNoticeCopyListener stores copied text.
     */
    final ClassNoticeActivity activity;
    // 保存展开状态的全局状态对象
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();

    ClassNoticeAdapter(ClassNoticeActivity activity, Context context, int resLayoutId, List datas) {
        super(context, resLayoutId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, NoticeBean notice) {
        // Inner text view of the expandable layout; it is linkified and gets the long-press copy
        // listener.
        TextView textView = (TextView) holder.getView(R.id.expandable_text);
        ExpandableTextView expandTextView = (ExpandableTextView) holder.getView(R.id.expand_text_view);
        ImageGridViewLinearLayout gridViewLinearLayout = (ImageGridViewLinearLayout) holder.getView(R.id.lv_notice_photos_stub);

        // Rows are recycled, so visibility is set in both branches; otherwise a row that once
        // showed photos would keep them.
        if (notice.noticeFeed.photoURLs != null && notice.noticeFeed.photoURLs.size() > 0) {
            gridViewLinearLayout.setVisibility(View.VISIBLE);

            // The cast only succeeds if photoURLs really is an ArrayList at runtime; the same list
            // serves as thumbnails and as full-size images.
            gridViewLinearLayout.setImageUrls((ArrayList<String>) notice.noticeFeed.photoURLs);
            gridViewLinearLayout.setOriginalImageUrls((ArrayList<String>) notice.noticeFeed.photoURLs);
        } else {
            gridViewLinearLayout.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_notice_time, ResourceUtils.getString(R.string.publish_time) + DateUtils.formatTime(notice.noticeFeed.createTime));

        if (TextUtils.isEmpty(notice.noticeFeed.content)) {
            expandTextView.setVisibility(View.GONE);
        } else {
            expandTextView.setVisibility(View.VISIBLE);
            // Passing the shared state and the position lets the view restore whether this row was
            // expanded.
            expandTextView.setText(notice.noticeFeed.content, expandedStates, holder.getPosition());

            // Runs after setText so links are found in the new content.
            TextSpanUtils.linkifyWithDefaultColor(textView);
            textView.setOnLongClickListener(new ClassNoticeCopyListener(this));
        }

        Role role = AccountManager.getInstance().getRole();
        // A notice that needs confirmation gets an enabled button: teachers and staff open
        // feedback, and parents confirm reading.
        if (NoticeState.NeedComfirm.equals(notice.noticeFeed.state)) {
            holder.setVisible(R.id.tv_notice_state, true);
            holder.getView(R.id.tv_notice_state).setEnabled(true);
            if (Role.Teacher.equals(role) || Role.Staff.equals(role)) {
                holder.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.check_feedback));
                holder.setOnClickListener(R.id.tv_notice_state, activity.feedbackClickListener);
                // The feedback listener needs both the notice id and its classes, so they are
                // wrapped in a ClassInfoGroup; it is an inner class of the activity, hence
                // activity.new.
                holder.setTag(R.id.tv_notice_state, activity.new ClassInfoGroup(notice.noticeId, notice.noticeFeed.classInfos));
            } else if (Role.Parent.equals(role)) {
                holder.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.confirm_read));
                holder.setOnClickListener(R.id.tv_notice_state, activity.confirmReadClickListener);
                // The confirm listener reads the plain notice id from this tag.
                holder.setTag(R.id.tv_notice_state, notice.noticeId);
            }
        } else if (NoticeState.Finished.equals(notice.noticeFeed.state)) {
            // Disabled so a confirmed notice cannot be tapped again.
            holder.getView(R.id.tv_notice_state).setEnabled(false);
            holder.setVisible(R.id.tv_notice_state, true);
            holder.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.confirmed));
        } else if (NoticeState.None.equals(notice.noticeFeed.state)) {
            holder.setVisible(R.id.tv_notice_state, false);
        } else if (notice.noticeFeed.state == null) {
            holder.setVisible(R.id.tv_notice_state, false);
        }

        // Own notices are those whose creator id equals the logged-in user's id.
        if (notice.noticeFeed.creator.userId == AccountManager.getInstance().getUserId()) {
            StringBuilder classNames = new StringBuilder();
            for (Object obj : notice.noticeFeed.classInfos) {
                ClassInfo classInfo = (ClassInfo) obj;
                classNames.append(classInfo.className);
                classNames.append("、");
            }
            if (CollectionUtils.isEmpty(classNames)) {
                holder.setVisible(R.id.tv_notice_range, false);
            } else {
                holder.setVisible(R.id.tv_notice_range, true);
                // For classes A and B the builder holds "A、B、", and the substring drops the last
                // separator to give "A、B".
                holder.setText(R.id.tv_notice_range, ResourceUtils.getString(R.string.notice_range) + classNames.substring(0, classNames.length() - 1));
            }
            holder.setVisible(R.id.tv_notice_operate_delete, true);
            holder.setVisible(R.id.tv_notice_publisher, false);
            holder.setOnClickListener(R.id.tv_notice_operate_delete, activity.deleteClickListener);
            // The delete listener reads the notice id from this tag.
            holder.setTag(R.id.tv_notice_operate_delete, notice.noticeId);
        } else {
            holder.setVisible(R.id.tv_notice_range, false);
            holder.setVisible(R.id.tv_notice_publisher, true);
            holder.setVisible(R.id.tv_notice_operate_delete, false);
            holder.setText(R.id.tv_notice_publisher, ResourceUtils.getString(R.string.publisher) + UserNameUtils.getDisplayName(notice.noticeFeed.creator));
        }
    }
}
