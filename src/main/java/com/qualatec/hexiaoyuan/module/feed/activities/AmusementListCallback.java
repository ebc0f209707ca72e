/*
 * Handles the server reply to the class activity list request sent by ClassAmusementActivity.load.
 * On success it stores the new paging context on the activity and persistently under the
 * "amusement" key, drops entries with actId 0, wraps the rest as AmusementBean and hands them to
 * the PagedLoader listener. On a null reply or an error it only stops the list's refresh and
 * load-more indicators. Every path ends by updating the empty view.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.Amusement;
import com.qualatec.thrift.cloudcampus.GetMyAmusementListRsp;

import java.util.ArrayList;
import java.util.List;

class AmusementListCallback implements ApiClient.ApiCallback<GetMyAmusementListRsp> {
    final ClassAmusementActivity activity;
    final PagedLoader.LoaderListener listener;

    AmusementListCallback(ClassAmusementActivity activity, PagedLoader.LoaderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSuccess(GetMyAmusementListRsp response) {
        Logger.debug(ClassAmusementActivity.TAG, "response success");
        // A null response or null list counts as no data. The paging context is left as it was and
        // the listener is never called, so only the indicators stop.
        if (CollectionUtils.isNull(response) || CollectionUtils.isNull((Object) response.amusementList)) {
            Logger.debug(ClassAmusementActivity.TAG, "response info is null ");
            activity.listView.stopRefresh();
            activity.listView.stopLoadMore();
            activity.updateEmptyView();
            return;
        }
        // The context is stored before filtering, so the next load-more continues after this page
        // even if every entry is dropped.
        activity.pageContext = response.context;
        CommonPageContextBean.savePageContext("amusement", activity.pageContext);

        List<Amusement> amusementTmpBeans = new ArrayList<>();
        for (Amusement amuse : response.amusementList) {
            // Entries whose actId is 0 are left out. For example, ids 5, 0 and 7 yield two beans.
            if (amuse.actId != 0) {
                amusementTmpBeans.add(amuse);
            }
        }
        List<AmusementBean> amusementBeans = AmusementBean.fromAmusements(amusementTmpBeans);
        // The server's hasMore flag tells the pager whether another page can be requested.
        listener.onRefreshed(amusementBeans, response.hasMore);
        activity.updateEmptyView();
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        // The toast shows the raw server message together with the return code.
        ToastUtils.showText("msg: " + errorMsg + " retCode:" + errorCode);
        Logger.debug(ClassAmusementActivity.TAG, "onError retCode: " + errorCode);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        activity.updateEmptyView();
    }
}
