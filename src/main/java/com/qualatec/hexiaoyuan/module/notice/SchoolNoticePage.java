/*
 * School notice tab built on AbstractNoticeListPage. It supplies the bean class and adapter, loads
 * pages through ApiClient, deletes the selected notice and posts a refresh event on the EventBus.
 * Its three click listeners are created once per page and shared by every adapter row.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.view.View;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.NoticeState;
import com.qualatec.thrift.cloudcampus.Role;

public class SchoolNoticePage extends AbstractNoticeListPage<SchoolNoticeBean> {

	protected View.OnClickListener feedbackClickListener = new SchoolNoticeFeedbackClickListener(this);

	protected View.OnClickListener confirmClickListener = new ConfirmNoticeClickListener(this);

	protected View.OnClickListener deleteClickListener = new DeleteSchoolNoticeClickListener(this);

	public SchoolNoticePage(Context activity, int pageTitleResId) {
		super(activity, pageTitleResId);
	}
	
	static final String TAG = SchoolNoticePage.class.getSimpleName();

	@Override
	public Class getBeanClass() {
		return SchoolNoticeBean.class;
	}

	@Override
	public BaseListAdapter<SchoolNoticeBean> createAdapter() {
		return new SchoolNoticeAdapter(this, activity, R.layout.item_notice, dataList);
	}

	@Override
	public void deleteNotice() {
		// selectedNoticeId must be set before this call, because it names the notice sent for
		// deletion.
		DialogManager.getInstance().showLoading(activity.getString(R.string.homework_deleting), activity.getDialogHost());
		ApiClient.getInstance().sendDelSchoolNotice(new DeleteSchoolNoticeCallback(this), selectedNoticeId);

	}

	@Override
	public void postRefreshEvent() {
		de.greenrobot.event.EventBus.getDefault().post(new ResponseHolder(MsgType.MsgType_SchoolNotice));
	}

	@Override
	protected void updateEmptyView() {
		if (CollectionUtils.isEmpty(dataList)) {
			emptyView.setVisibility(View.VISIBLE);
			// With no notices, only staff get the publish button in the empty state; others see
			// just the empty view.
			if (Role.Staff == AccountManager.getInstance().getRole()) {
				publishButton.setVisibility(View.VISIBLE);
			} else {
				publishButton.setVisibility(View.GONE);
			}
			// INVISIBLE rather than GONE keeps the list's layout space.
			listView.setVisibility(View.INVISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void load(PagedLoader.LoaderListener<SchoolNoticeBean> loader, boolean isDownPull) {
		// A pull-down refresh sends a null page context to fetch from the start; otherwise the
		// saved context continues to the next page. The trailing false differs from the true
		// passed by SchoolNoticeUnCheckedActivity.
		ApiClient.getInstance()
				.sendSchoolNoticeByPage(new SchoolNoticeListCallback(this, isDownPull, loader), isDownPull ? null : loadPageContext(), false);
	}

	/**
	 * Sets every bean with this noticeId to Finished and saves each one to noticeDataSource; the
	 * adapter is not refreshed here.
	 */
	void markFinished(final long noticeId) {
		for (SchoolNoticeBean bean : dataList) {
			if (bean.noticeId == noticeId) {
				bean.noticeFeed.setState(NoticeState.Finished);
				noticeDataSource.createOrUpdate(bean);
			}
		}

	}
}
