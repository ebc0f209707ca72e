/*
 * Binds each row of the unchecked homework list. Photos show in a grid when present, the class
 * range is always hidden, and content text is expandable, linkified and copyable on long press.
 * The publisher's name and tag are always shown. A NeedComfirm row gets an enabled confirm label
 * tagged with its Homework for uncheckClickListener, while a Finished row shows a disabled
 * finished label.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.view.ExpandableTextView;
import com.qualatec.hexiaoyuan.view.ImageGridViewLinearLayout;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.Homework;
import com.qualatec.thrift.cloudcampus.HomeworkState;

import java.util.ArrayList;
import java.util.List;

class UnCheckedHomeworkAdapter extends BaseListAdapter<Homework> {
    /**
     * Expanded flags per list position, handed to ExpandableTextView so a row's expanded state
     * follows its position.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();
    final HomeUnCheckedActivity activity;

    UnCheckedHomeworkAdapter(HomeUnCheckedActivity activity, Context context, int res, List<Homework> data) {
        super(context, res, data);
        this.activity = activity;
    }

    @Override
    protected void bindItem(ViewHolder holder, Homework item) {
        TextView contentText = (TextView) holder.getView(R.id.expandable_text);
        ExpandableTextView expandText = (ExpandableTextView) holder.getView(R.id.expand_text_view);
        ImageGridViewLinearLayout images = (ImageGridViewLinearLayout) holder.getView(R.id.lv_homework_photos_stub);
        // A null or empty photo list hides the grid; the same list serves as both thumbnail and
        // full-size URLs.
        if (item.photoURLs != null && item.photoURLs.size() > 0) {
            images.setVisibility(View.VISIBLE);
            images.setImageUrls((ArrayList) item.photoURLs);
            images.setOriginalImageUrls((ArrayList) item.photoURLs);
        } else {
            images.setVisibility(View.GONE);
        }
        holder.setVisible(R.id.tv_homework_range, false);
        holder.setText(R.id.tv_homework_time, ResourceUtils.getString(R.string.publish_time) + DateUtils.formatDate(item.createTime));
        if (TextUtils.isEmpty(item.content)) {
            expandText.setVisibility(View.GONE);
        } else {
            expandText.setVisibility(View.VISIBLE);
            expandText.setContent(item.content, expandedStates, holder.getPosition());
            TextSpanUtils.linkifyWithDefaultColor(contentText);
            contentText.setOnLongClickListener(new UnCheckedTextLongClickListener(this));
        }
        holder.setVisible(R.id.tv_homework_publisher, true);
        // The publisher text joins nickName and tag with no separator, e.g. "X" and "Y" give "XY"
        // after the label.
        holder.setText(R.id.tv_homework_publisher, ResourceUtils.getString(R.string.homework_publisher) + item.creator.nickName + item.creator.tag);
        if (HomeworkState.NeedComfirm.equals(item.state)) {
            holder.getView(R.id.tv_homework_state).setEnabled(true);
            holder.setText(R.id.tv_homework_state, ResourceUtils.getString(R.string.homework_comfirm_finished));
            holder.setOnClickListener(R.id.tv_homework_state, activity.uncheckClickListener);
            // The whole Homework is the tag, so ConfirmHomeworkCallback can mark that same object
            // Finished.
            holder.setTag(R.id.tv_homework_state, item);
        } else if (HomeworkState.Finished.equals(item.state)) {
            // Disabling the label blocks taps here; the listener and tag from an earlier bind are
            // not cleared.
            holder.getView(R.id.tv_homework_state).setEnabled(false);
            holder.setText(R.id.tv_homework_state, ResourceUtils.getString(R.string.homework_finished));
        }
    }
}
