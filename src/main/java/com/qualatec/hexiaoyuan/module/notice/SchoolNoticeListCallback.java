/*
 * Handles the reply to fetching a page of school notices for SchoolNoticePage. On success it may
 * take the unchecked count from the response, saves the page context, hands the beans to the
 * PagedLoader listener and clears the school-notice badge when asked. It then refreshes the empty
 * view and the stored and shown count. On error it refreshes the empty view, shows the message and
 * stops both list indicators.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.thrift.cloudcampus.GetSchoolNoticeByPageRsp;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.util.List;

/**
 * 刷新学校通知列表的回调
 */
class SchoolNoticeListCallback implements ApiClient.ApiCallback<GetSchoolNoticeByPageRsp> {
	final SchoolNoticePage owner;
	final boolean notifyPlugin;
	final PagedLoader.LoaderListener callback;

	SchoolNoticeListCallback(SchoolNoticePage owner, boolean notifyPlugin, PagedLoader.LoaderListener callback) {
		this.owner = owner;
		this.notifyPlugin = notifyPlugin;
		this.callback = callback;
	}

	@Override
	public void onSuccess(GetSchoolNoticeByPageRsp result) {
		Logger.log(SchoolNoticePage.TAG, "on Response success " + result);

		AccountManager.getInstance().getCurrentUser().getUserId();
		AccountManager.getInstance().getCurrentUser().getRole();

		// The count is replaced while owner.canLoadMore is true or when this fetch clears badges;
		// canLoadMore is set false at the end of each success.
		if (owner.canLoadMore || notifyPlugin) {
			owner.uncheckCount = result.uncheckCount;
		}

		owner.pageContext = result.context;
		CommonPageContextBean.savePageContext("schoolNotify", owner.pageContext);

		List<SchoolNoticeBean> beans = SchoolNoticeBean.listFromRsp(result);
		callback.onRefreshed(beans, result.hasMore);

		// 如果拉取通知接口时要求可清零，则在拉取成功后清零
		if (notifyPlugin) {
			// Only the school-notice badge is cleared here, whereas ClassNoticeListCallback clears
			// both badges.
			PluginHelper.clearCount(MsgType.MsgType_SchoolNotice, PluginType.PluginType_SchoolNotice);
		}
		owner.updateEmptyView();
		owner.saveUncheckCount();
		owner.updateUncheckCount(owner.uncheckCount);
		owner.canLoadMore = false;
	}


	@Override
	public void onError(String errorMsg, int errCode) {
		Logger.log(SchoolNoticePage.TAG, "on Response failure" + errCode);
		owner.updateEmptyView();
		ToastUtils.show(errorMsg);
		owner.listView.stopRefresh();
		owner.listView.stopLoadMore();
	}
}
