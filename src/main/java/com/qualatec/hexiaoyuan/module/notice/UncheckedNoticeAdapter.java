/*
 * Binds NoticeFeed items for NoticeUnCheckedActivity: photos, publish time, expandable text with
 * links and a long-press copy, the creator's nickname, and a confirm button driven by the feed's
 * state. The whole NoticeFeed is stored as the button's tag, so a confirm click can read and
 * update that feed directly.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.view.ExpandableTextView;
import com.qualatec.hexiaoyuan.view.ImageGridViewLinearLayout;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.NoticeFeed;
import com.qualatec.thrift.cloudcampus.NoticeState;

import java.util.ArrayList;
import java.util.List;

class UncheckedNoticeAdapter extends BaseListAdapter<NoticeFeed> {

	final NoticeUnCheckedActivity activity;
	// 这里应该为每一个扩展控件都维护一个状态,故使用SparseBooleanArray
	private final SparseBooleanArray expandedStates = new SparseBooleanArray();


	UncheckedNoticeAdapter(NoticeUnCheckedActivity activity, Context context, int layoutResId, List dataList) {
		super(context, layoutResId, dataList);
		this.activity = activity;
	}

	@Override
	protected void bindView(ViewHolder vh, NoticeFeed feed) {

		TextView content = (TextView) vh.getView(R.id.expandable_text);
		ExpandableTextView expandContent = (ExpandableTextView) vh.getView(R.id.expand_text_view);
		ImageGridViewLinearLayout photos = (ImageGridViewLinearLayout) vh.getView(R.id.lv_notice_photos_stub);

		// The photo grid is hidden when the URL list is null or empty; recycled rows need the
		// explicit GONE.
		if (feed.photoURLs != null && feed.photoURLs.size() > 0) {
			photos.setVisibility(View.VISIBLE);

			photos.setImageUrls((ArrayList<String>) feed.photoURLs);
			photos.setOriginalImageUrls((ArrayList<String>) feed.photoURLs);

		} else {
			photos.setVisibility(View.GONE);
		}

		vh.setText(R.id.tv_notice_time, activity.getString(R.string.publish_time) + DateUtils.formatTime(feed.createTime));

		if(TextUtils.isEmpty(feed.content)){
			expandContent.setVisibility(View.GONE);
		}else {
			expandContent.setVisibility(View.VISIBLE);
			// The row position keys this row's entry in expandedStates.
			expandContent.setText(feed.content, expandedStates, vh.getPosition());
			TextSpanUtils.addLinks(content);
			content.setOnLongClickListener(new NoticeTextCopyListener(this));

		}

		// In this list the scope line is never shown and the publisher line always is.
		vh.setVisible(R.id.tv_notice_range, false);
		vh.setVisible(R.id.tv_notice_publisher, true);
		// nickName is used directly here, while SchoolNoticeAdapter builds the name through
		// UserNameUtils.
		vh.setText(R.id.tv_notice_publisher, feed.creator.nickName);

		// Only the NeedComfirm and Finished states touch the state view. NeedComfirm re-enables
		// it, since a recycled Finished row may have left it disabled.
		if(NoticeState.NeedComfirm.equals(feed.state)){
			vh.getView(R.id.tv_notice_state).setEnabled(true);
			vh.setVisible(R.id.tv_notice_state, true);
			vh.setText(R.id.tv_notice_state, activity.getString(R.string.confirm_read));
			vh.setOnClickListener(R.id.tv_notice_state, activity.confirmClickListener);
			vh.setTag(R.id.tv_notice_state, feed);
		}else if(NoticeState.Finished.equals(feed.state)){
			// Finished disables the button so it cannot send another confirm.
			vh.getView(R.id.tv_notice_state).setEnabled(false);
			vh.setText(R.id.tv_notice_state, activity.getString(R.string.confirmed));

		}

	}





}
