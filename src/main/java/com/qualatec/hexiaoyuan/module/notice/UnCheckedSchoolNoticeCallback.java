/*
 * Handles the reply to fetching unchecked school notices for SchoolNoticeUnCheckedActivity. A
 * non-null result updates and saves the activity's page context and hands the beans and hasMore to
 * the PagedLoader listener. A null result is reported to the listener as a failed refresh, with an
 * error toast. Either way the empty view is refreshed. A network error shows the message and stops
 * both list indicators.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageRsp;
import com.qualatec.thrift.cloudcampus.SchoolNoticeFeed;

import java.util.List;

/**
 * 拉取最新的未读学校通知的回调
 */
class UnCheckedSchoolNoticeCallback implements ApiClient.ApiCallback<GetSchoolNoticeByPageRsp> {
	final SchoolNoticeUnCheckedActivity activity;
	final PagedLoader.LoaderListener callback;
	final boolean checkFirst;

	UnCheckedSchoolNoticeCallback(
			SchoolNoticeUnCheckedActivity activity, PagedLoader.LoaderListener callback, boolean checkFirst) {
		this.activity = activity;
		this.callback = callback;
		this.checkFirst = checkFirst;
	}

	@Override
	public void onSuccess(GetSchoolNoticeByPageRsp result) {
		if (result != null) {
			AccountManager.getInstance().getCurrentUser().getUserId();
			AccountManager.getInstance().getCurrentUser().getRole();
			Logger.log(BaseNoticeListActivity.TAG, "on Response success " + result);

			activity.pageContext = result.context;
			// Saved under a key different from the one SchoolNoticeListCallback uses, so the two
			// lists keep separate page contexts.
			CommonPageContextBean.savePageContext("unCheckSchoolNotify", activity.pageContext);

			List<SchoolNoticeBean> beans = SchoolNoticeBean.listFromRsp(result);
			callback.onRefreshed(beans, result.hasMore);
			if (checkFirst && CollectionUtils.isNotEmpty(beans)) {
				SchoolNoticeFeed feed = beans.get(0).noticeFeed;
			}
		} else {
			Logger.log(BaseNoticeListActivity.TAG, "on Response " + result);
			// A null body counts as a failed refresh for the loader.
			callback.onRefreshFailed();
			ToastUtils.show(R.string.feed_refresh_error);
		}
		// Runs after both branches so the empty view matches the list's new contents.
		activity.updateEmptyView();
	}

	@Override
	public void onError(String errorMsg, int errCode) {
		Logger.log(BaseNoticeListActivity.TAG, "on Response failure" + errCode);
		activity.updateEmptyView();
		ToastUtils.show(errorMsg);
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}
}
