/*
 * Binds each SchoolNoticeBean to a row of the school notice list on SchoolNoticePage. Each row
 * shows optional photos, the publish time and expandable text. It then switches between an owner
 * layout (scope and delete action) and a reader layout (publisher name), and finally sets the
 * state button from the notice's NoticeState. Click listeners come from the page, and the noticeId
 * is stored as the view tag so the shared listeners can tell rows apart.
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
import com.qualatec.thrift.cloudcampus.NoticeState;

import java.util.ArrayList;
import java.util.List;

class SchoolNoticeAdapter extends BaseListAdapter<SchoolNoticeBean> {

	/**
	 * Owning page; it supplies the delete, confirm and feedback listeners and receives the copied
	 * text.
	 */
	final SchoolNoticePage page;
	// 这里应该为每一个扩展控件都维护一个状态,故使用SparseBooleanArray
	private final SparseBooleanArray expandedStates = new SparseBooleanArray();

	SchoolNoticeAdapter(SchoolNoticePage page, Context context, int layoutResId, List dataList) {
		super(context, layoutResId, dataList);
		this.page = page;
	}

	@Override
	protected void bindView(ViewHolder vh, SchoolNoticeBean schoolNotice) {

		// Rows are recycled, so every branch below sets visibility explicitly to clear what a
		// previous notice left behind.
		ImageGridViewLinearLayout photos = (ImageGridViewLinearLayout) vh.getView(R.id.lv_notice_photos_stub);
		TextView content = (TextView) vh.getView(R.id.expandable_text);
		ExpandableTextView expandTextView = (ExpandableTextView) vh.getView(R.id.expand_text_view);
		if (schoolNotice.noticeFeed.photoURLs != null && schoolNotice.noticeFeed.photoURLs.size() > 0) {
			photos.setVisibility(View.VISIBLE);
			//ArrayList 不能直接赋值,需要强转
			photos.setImageUrls((ArrayList<String>) schoolNotice.noticeFeed.photoURLs);
			photos.setOriginalImageUrls((ArrayList<String>) schoolNotice.noticeFeed.photoURLs);
		} else {
			photos.setVisibility(View.GONE);
		}
		vh.setText(R.id.tv_notice_time, ResourceUtils.getString(R.string.publish_time) + DateUtils.formatTime(schoolNotice.noticeFeed.createTime));

		if(TextUtils.isEmpty(schoolNotice.noticeFeed.content)){
			expandTextView.setVisibility(View.GONE);
		}else {
			expandTextView.setVisibility(View.VISIBLE);
			// Passing the row position lets this row's entry in expandedStates hold its expanded
			// state, separate from other rows.
			expandTextView.setText(schoolNotice.noticeFeed.content, expandedStates, vh.getPosition());
			TextSpanUtils.addLinks(content);
			content.setOnLongClickListener(new SchoolNoticeTextCopyListener(this));

		}
		// Notice created by the current user: show its scope if it has one, show the delete action
		// and hide the publisher line.
		if (schoolNotice.noticeFeed.creator.userId == AccountManager.getInstance().getCurrentUserId()) {
			if (CollectionUtils.isEmpty(schoolNotice.noticeFeed.scopeInfo)) {
				vh.setVisible(R.id.tv_notice_range, false);
			} else {
				vh.setVisible(R.id.tv_notice_range, true);
				vh.setText(R.id.tv_notice_range, ResourceUtils.getString(R.string.notice_range) + schoolNotice.noticeFeed.scopeInfo);
			}
			vh.setVisible(R.id.tv_notice_operate_delete, true);
			vh.setVisible(R.id.tv_notice_publisher, false);
			vh.setOnClickListener(R.id.tv_notice_operate_delete, page.deleteClickListener);
			// One delete listener instance is shared by all rows, so the noticeId tag is what
			// names this row's notice.
			vh.setTag(R.id.tv_notice_operate_delete, schoolNotice.noticeId);
		} else {
			vh.setVisible(R.id.tv_notice_range, false);
			vh.setVisible(R.id.tv_notice_publisher, true);
			vh.setVisible(R.id.tv_notice_operate_delete, false);
			vh.setText(R.id.tv_notice_publisher, ResourceUtils.getString(R.string.publisher) + UserNameUtils.getDisplayName(schoolNotice.noticeFeed.creator));
		}


		// NeedComfirm and Check get an enabled button with their own listener and noticeId tag.
		// Finished shows a disabled "confirmed" label. None or null hide the button. Re-enabling
		// in the first two cases undoes a disabled state left by a recycled Finished row.
		if (NoticeState.None.equals(schoolNotice.noticeFeed.state)) {
			vh.setVisible(R.id.tv_notice_state,false);
		} else if (NoticeState.NeedComfirm.equals(schoolNotice.noticeFeed.state)) {
			vh.getView(R.id.tv_notice_state).setEnabled(true);
			vh.setVisible(R.id.tv_notice_state, true);
			vh.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.confirm_read));
			vh.setOnClickListener(R.id.tv_notice_state, page.confirmClickListener);
			vh.setTag(R.id.tv_notice_state, schoolNotice.noticeId);
		} else if (NoticeState.Check.equals(schoolNotice.noticeFeed.state)) {
			vh.getView(R.id.tv_notice_state).setEnabled(true);
			vh.setVisible(R.id.tv_notice_state, true);
			vh.setText(R.id.tv_notice_state, ResourceUtils.getString(R.string.check_feedback));
			vh.setOnClickListener(R.id.tv_notice_state, page.feedbackClickListener);
			vh.setTag(R.id.tv_notice_state, schoolNotice.noticeId);
		} else if (NoticeState.Finished.equals(schoolNotice.noticeFeed.state)) {
			vh.setVisible(R.id.tv_notice_state,true);
			vh.setText(R.id.tv_notice_state,ResourceUtils.getString(R.string.confirmed));
			vh.getView(R.id.tv_notice_state).setEnabled(false);
		} else if (schoolNotice.noticeFeed.state == null) {
			vh.setVisible(R.id.tv_notice_state,false);
		}

	}

}
