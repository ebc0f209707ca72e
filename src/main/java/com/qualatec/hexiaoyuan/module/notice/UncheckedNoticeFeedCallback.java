package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetNoticeFeedRsp;

class UncheckedNoticeFeedCallback implements ApiClient.ApiCallback<GetNoticeFeedRsp> {

	final NoticeUnCheckedActivity activity;
	final PagedLoader.LoaderListener loader;

	UncheckedNoticeFeedCallback(NoticeUnCheckedActivity activity, PagedLoader.LoaderListener loader) {
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public void onSuccess(GetNoticeFeedRsp response) {
		// Every success goes to onRefreshed, which replaces the list. The context is saved under
		// "unCheckNotify" so paging can resume later.
		if (response != null) {
			Logger.log(BaseNoticeListActivity.TAG, "on Response success " + response);
			activity.pageContext = response.context;
			CommonPageContextBean.savePageContext("unCheckNotify", activity.pageContext);
			loader.onRefreshed(response.feeds, response.hasMore);
		} else {
			Logger.log(BaseNoticeListActivity.TAG, "on Response " + response);
			// A null response only shows a toast. The loader gets no result from this branch.
			ToastUtils.show(R.string.feed_refresh_error);
		}
		activity.updateEmptyView();
		activity.adapter.notifyDataSetChanged();

	}

	@Override
	public void onError(String errorMsg, int errorCode) {
		// Both the refresh and load-more indicators are stopped, since this callback does not know
		// which one is pending.
		Logger.log(BaseNoticeListActivity.TAG, "on Response failure" + errorCode);
		activity.updateEmptyView();
		ToastUtils.show(errorMsg);
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

}
