/*
 * Binds each NoticeBean to a notice row. A row shows photos, publish time, expandable linkified
 * text, and a state button whose action depends on the user's role. It also shows either the class
 * range and a delete button for the viewer's own notices, or the publisher's name for other
 * notices. Click listeners come from the owning NoticeListFragment, and the notice id or target
 * info goes into each button's tag for those listeners to read. Views are shown or hidden
 * explicitly in each branch, because a ViewHolder row may be reused for another notice.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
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
import com.qualatec.toast.DateUtils;

import java.util.ArrayList;
import java.util.List;

class NoticeAdapter extends BaseListAdapter<NoticeBean> {

    final NoticeListFragment owner;

    /**
     * Expand state per row position. The adapter holds it, so it outlives any single bound view,
     * and passes it to ExpandableTextView along with the holder position.
     */
    private final SparseBooleanArray expandedPositions = new SparseBooleanArray();

    NoticeAdapter(NoticeListFragment owner, Context context, int layoutId, List<NoticeBean> dataList) {
        super(context, layoutId, dataList);
        this.owner = owner;
    }

    @Override
    protected void convert(ViewHolder holder, NoticeBean noticeBean) {
        TextView contentTv = (TextView) holder.getView(R.id.expandable_text);
        ExpandableTextView expandableTextView = (ExpandableTextView) holder.getView(R.id.expand_text_view);
        ImageGridViewLinearLayout imageLayout = (ImageGridViewLinearLayout) holder.getView(R.id.lv_notice_photos_stub);

        // Photos show only when the list is non-null and non-empty. The two casts require the list
        // to be an ArrayList.
        if (noticeBean.noticeFeed.photoURLs != null && noticeBean.noticeFeed.photoURLs.size() > 0) {//图片列表
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setImageUrls((ArrayList<String>) noticeBean.noticeFeed.photoURLs);
            imageLayout.setOriginalImageUrls((ArrayList<String>) noticeBean.noticeFeed.photoURLs);
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_notice_time, ResourceUtils.getString(R.string.publish_time) + DateUtils.formatDate(noticeBean.noticeFeed.createTime));
        // Empty text hides the text block. Otherwise the text is linkified and made copyable by
        // long press through CopyLongClickListener.
        if (TextUtils.isEmpty(noticeBean.noticeFeed.content)) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            expandableTextView.setContent(noticeBean.noticeFeed.content, expandedPositions, holder.getPosition());
            TextSpanUtils.linkifyWithDefaultColor(contentTv);
            contentTv.setOnLongClickListener(new CopyLongClickListener(this));
        }

        Role role = AccountManager.getInstance().getRole();
        // For NeedComfirm, teachers and staff get a feedback button tagged with a NoticeTargetInfo
        // for FeedbackClickListener. Parents get a confirm button tagged with the notice id for
        // ListConfirmReadClickListener. The view is re-enabled first, since a reused row may have
        // been disabled by the Finished branch.
        if (NoticeState.NeedComfirm.equals(noticeBean.noticeFeed.state)) {
            holder.setVisible(R.id.tv_notice_state, true);
            holder.getView(R.id.tv_notice_state).setEnabled(true);
            if (Role.Teacher.equals(role) || Role.Staff.equals(role)) {
                holder.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.check_feedback));
                holder.setOnClickListener(R.id.tv_notice_state, owner.feedbackListener);
                holder.setTag(R.id.tv_notice_state, owner.new NoticeTargetInfo(noticeBean.noticeId, noticeBean.noticeFeed.classInfos));
            } else if (Role.Parent.equals(role)) {
                holder.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.confirm_read));
                holder.setOnClickListener(R.id.tv_notice_state, owner.confirmReadListener);
                holder.setTag(R.id.tv_notice_state, noticeBean.noticeId);
            }
        } else if (NoticeState.Finished.equals(noticeBean.noticeFeed.state)) {
            // Already confirmed: the label stays visible but disabled, so tapping does nothing.
            holder.getView(R.id.tv_notice_state).setEnabled(false);
            holder.setVisible(R.id.tv_notice_state, true);
            holder.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.confirmed));
        } else if (NoticeState.None.equals(noticeBean.noticeFeed.state)) {
            holder.setVisible(R.id.tv_notice_state, false);
        } else if (noticeBean.noticeFeed.state == null) {
            holder.setVisible(R.id.tv_notice_state, false);
        }
        // For the viewer's own notices (creator id equals the current user id), the row shows the
        // class range and a delete button tagged with the notice id. For other notices it shows
        // the publisher's display name instead.
        if (noticeBean.noticeFeed.creator.userId == AccountManager.getInstance().getUserId()) {
            StringBuilder str = new StringBuilder();
            // Joins class names with 、 and then drops the last separator. For example, classes A
            // and B build A、B、, which is shown as A、B. With no classes the builder stays empty and
            // the range is hidden.
            for (ClassInfo classInfo : noticeBean.noticeFeed.classInfos) {
                str.append(classInfo.className);
                str.append("、");
            }
            if (CollectionUtils.isEmpty(str)) {
                holder.setVisible(R.id.tv_notice_range, false);
            } else {
                holder.setVisible(R.id.tv_notice_range, true);
                holder.setText(R.id.tv_notice_range, ResourceUtils.getString(R.string.notice_range) + str.substring(0, str.length() - 1));
            }
            holder.setVisible(R.id.tv_notice_operate_delete, true);
            holder.setVisible(R.id.tv_notice_publisher, false);
            holder.setOnClickListener(R.id.tv_notice_operate_delete, owner.deleteListener);
            holder.setTag(R.id.tv_notice_operate_delete, noticeBean.noticeId);
        } else {
            holder.setVisible(R.id.tv_notice_range, false);
            holder.setVisible(R.id.tv_notice_publisher, true);
            holder.setVisible(R.id.tv_notice_operate_delete, false);
            holder.setText(R.id.tv_notice_publisher, ResourceUtils.getString(R.string.publisher) + UserNameUtils.getDisplayName(noticeBean.noticeFeed.creator));
        }
    }
}
