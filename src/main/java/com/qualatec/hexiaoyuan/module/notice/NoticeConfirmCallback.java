/*
 * Handles the server reply to the NoticeChecked action sent by NoticeConfirmClickListener. On
 * success it marks the feed Finished, lowers the owning activity's uncheckCount by one and turns
 * the clicked view into a disabled "confirmed" label. On error it closes the loading dialog and
 * shows the server's message as a toast.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;
import android.widget.TextView;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.cloudcampus.NoticeFeed;
import com.qualatec.thrift.cloudcampus.NoticeState;
import com.qualatec.thrift.cloudcampus.PostOAActionRsp;

class NoticeConfirmCallback implements  ApiClient.ApiCallback<PostOAActionRsp> {

	final NoticeConfirmClickListener parentListener;
	final NoticeFeed feed;
	final View view;

	NoticeConfirmCallback(NoticeConfirmClickListener parentListener, NoticeFeed feed, View view) {
		this.parentListener = parentListener;
		this.feed = feed;
		this.view = view;
	}

	@Override
	public void onSuccess(PostOAActionRsp response) {
		feed.setState(NoticeState.Finished);
		parentListener.activity.uncheckCount = parentListener.activity.uncheckCount - 1;
		// Disabling the view stops another click, and so another confirm request, for the same
		// feed.
		view.setEnabled(false);
		((TextView) view).setText(ResourceUtils.getString(R.string.confirmed));
	}

	@Override
	public void onError(String errorMsg, int errorCode) {
		DialogManager.getInstance().dismissLoading();
		ToastUtils.show(errorMsg);
	}
}
