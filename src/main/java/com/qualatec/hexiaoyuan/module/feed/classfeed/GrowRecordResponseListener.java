/*
 * Handles a growth-record page reply for GrowRecordActivity. A non-null reply has its paging
 * context saved per user under the "growRecord" key and its records converted for that user and
 * passed through restoreFakeFeed. Locally stored fake records go in front, the list goes to the
 * paged loader, and the count is shown from the join time. A null reply and an error both report a
 * failed refresh and show the same toast.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.thrift.cloudcampus.GetFavoriteListRsp;

import java.util.ArrayList;
import java.util.List;

class GrowRecordResponseListener implements ApiClient.ApiCallback<GetFavoriteListRsp> {

    final GrowRecordActivity activity;
    final PagedLoader.LoaderListener view;

    GrowRecordResponseListener(GrowRecordActivity activity, PagedLoader.LoaderListener view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSuccess(GetFavoriteListRsp msg) {
        Logger.log(activity.tag, "onResponse");
        if (msg != null) {
            activity.pageContext = msg.context;
            CommonPageContextBean.savePageContext("growRecord", activity.userId, activity.pageContext);
            List<GrowRecordBean> resultList = GrowRecordBean.fromList(msg.feedList, activity.userId);

            List<GrowRecordBean> list = new ArrayList<>();
            for (GrowRecordBean record: resultList) {
                // Each server record is replaced by whatever restoreFakeFeed returns for it, kept
                // in server order.
                list.add(activity.restoreFakeFeed(record));
            }
            List<GrowRecordBean> fakeList = activity.loadFakeRecords();
            for (GrowRecordBean bean : fakeList) {
                // Adding at index 0 puts the fake records first, in reverse of the order
                // loadFakeRecords returns.
                list.add(0, bean);
            }
           view.onRefreshed(list, msg.hasMore);
            // Runs only after the loader has received the list.
            activity.showRecordCount(msg.getJoinTime());
        } else {
            view.onRefreshFailed();
            ToastUtils.show(R.string.feed_refresh_error);
        }
    }

    @Override
    public void onError(String err, int retCode) {
        view.onRefreshFailed();
        ToastUtils.show(R.string.feed_refresh_error);
        Logger.log(activity.tag, "code:" + retCode);
    }
}
