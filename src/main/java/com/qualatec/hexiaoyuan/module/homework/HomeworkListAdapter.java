/*
 * Binds each row of the main homework list. Rows created by the signed-in user show the target
 * class names and a delete action; other rows show the publisher's name instead. Content text is
 * expandable, linkified and copyable on long press, and photos show in a grid. The state label
 * depends on the homework state and the user's role, each variant with its own tag and click
 * listener from HomeworkActivity.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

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
import com.qualatec.thrift.cloudcampus.HomeworkState;
import com.qualatec.thrift.cloudcampus.Role;

import java.util.ArrayList;
import java.util.List;

class HomeworkListAdapter extends BaseListAdapter<HomeworkBean> {
    final HomeworkActivity activity;
    /**
     * Expanded flags keyed by list position, passed to ExpandableTextView with the row position so
     * expansion follows the row through recycling.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();

    HomeworkListAdapter(HomeworkActivity activity, Context context, int res, List<HomeworkBean> list) {
        super(context, res, list);
        this.activity = activity;
    }

    @Override
    protected void bindItem(ViewHolder holder, HomeworkBean item) {
        TextView contentText = (TextView) holder.getView(R.id.expandable_text);
        ExpandableTextView expandText = (ExpandableTextView) holder.getView(R.id.expand_text_view);
        holder.setText(R.id.tv_homework_time, ResourceUtils.getString(R.string.publish_time) + DateUtils.formatDate(item.homework.createTime));
        // Ownership is decided by comparing the creator's user id with the signed-in account.
        if(item.homework.creator.userId == AccountManager.getInstance().getUserId()){
            StringBuilder sb = new StringBuilder();
            for(ClassInfo ci : item.homework.classInfos){
                // Each class name gets a trailing separator, e.g. classes A and B build "A、B、".
                sb.append(ci.className).append("、");
            }
            if(sb.length() > 0){
                // The substring drops the last separator, giving "A、B"; the length check skips
                // this when classInfos is empty and shows only the label.
                holder.setText(R.id.tv_homework_range, ResourceUtils.getString(R.string.homework_publish_range) + sb.substring(0, sb.length()-1));
            }else{
                holder.setText(R.id.tv_homework_range, ResourceUtils.getString(R.string.homework_publish_range));
            }
            holder.setVisible(R.id.tv_homework_range, true);
            holder.setVisible(R.id.tv_homework_publisher, false);
            holder.setVisible(R.id.tv_homework_operate_delete, true);
            // The delete control carries the homework id so the shared footerClickListener can
            // tell which homework was tapped.
            holder.setTag(R.id.tv_homework_operate_delete, item.homeworkId);
            holder.setOnClickListener(R.id.tv_homework_operate_delete, activity.footerClickListener);
        }else{
            // Every view toggled in the owner branch is reset here as well, since a recycled row
            // may still show another row's range or delete action.
            holder.setVisible(R.id.tv_homework_range, false);
            holder.setVisible(R.id.tv_homework_publisher, true);
            holder.setText(R.id.tv_homework_publisher, ResourceUtils.getString(R.string.homework_publisher) + UserNameUtils.getDisplayName(item.homework.creator));
            holder.setVisible(R.id.tv_homework_operate_delete, false);
        }
        // Null or empty content hides the whole expandable block.
        if (TextUtils.isEmpty(item.homework.content)) {
            expandText.setVisibility(View.GONE);
        } else {
            expandText.setVisibility(View.VISIBLE);
            expandText.setContent(item.homework.content, expandedStates, holder.getPosition());
            TextSpanUtils.linkifyWithDefaultColor(contentText);
            contentText.setOnLongClickListener(new HomeworkTextLongClickListener(this));
        }
        ImageGridViewLinearLayout images = (ImageGridViewLinearLayout) holder.getView(R.id.lv_homework_photos_stub);
        // A null or empty photo list hides the grid; the same list serves as both thumbnail and
        // full-size URLs.
        if (item.homework.photoURLs != null && item.homework.photoURLs.size() > 0) {
            images.setVisibility(View.VISIBLE);
            images.setImageUrls((ArrayList) item.homework.photoURLs);
            images.setOriginalImageUrls((ArrayList) item.homework.photoURLs);
        } else {
            images.setVisibility(View.GONE);
        }
        // Calling equals on the constant means a null state falls through to the last branch,
        // which hides the label.
        if (HomeworkState.Finished.equals(item.homework.state)) {
            holder.setVisible(R.id.tv_homework_state, true);
            holder.setText(R.id.tv_homework_state, ResourceUtils.getString(R.string.homework_finished));
            holder.getView(R.id.tv_homework_state).setEnabled(false);
        } else if (HomeworkState.NeedComfirm.equals(item.homework.state)) {
            holder.getView(R.id.tv_homework_state).setEnabled(true);
            holder.setVisible(R.id.tv_homework_state, true);

            Role role = AccountManager.getInstance().getRole();
            // Teachers and staff get check-feedback, tagged with a holder of id and classes for
            // leftClickListener; every other role gets confirm-finished, tagged with the bare id
            // for rightClickListener.
            if (Role.Teacher.equals(role) || Role.Staff.equals(role)) {
                holder.setText(R.id.tv_homework_state, ResourceUtils.getString(R.string.homework_check_feedback));
                holder.setTag(R.id.tv_homework_state,activity.new HomeworkClassHolder(item.homeworkId, item.homework.classInfos));
                holder.setOnClickListener(R.id.tv_homework_state, activity.leftClickListener);
            } else {
                holder.setText(R.id.tv_homework_state, ResourceUtils.getString(R.string.homework_comfirm_finished));
                holder.setTag(R.id.tv_homework_state, item.homeworkId);
                holder.setOnClickListener(R.id.tv_homework_state, activity.rightClickListener);
            }
        } else {
            holder.setVisible(R.id.tv_homework_state, false);
        }
    }
}
