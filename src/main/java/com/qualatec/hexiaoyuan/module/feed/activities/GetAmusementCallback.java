/*
 * Receives one activity's details for ClassAmusementDetailActivity and stores the amusement and
 * its id on the activity. It then either binds the header alone or binds it and refreshes the
 * list, depending on the flag fixed at construction. A null reply changes nothing, and an error
 * only shows a toast.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetAmusementRsp;

class GetAmusementCallback implements ApiClient.ApiCallback<GetAmusementRsp> {
    final ClassAmusementDetailActivity activity;
    final boolean refresh;

    GetAmusementCallback(ClassAmusementDetailActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh= refresh;
    }

    @Override
    public void onSuccess(GetAmusementRsp rsp) {
        Logger.debug(ClassAmusementDetailActivity.TAG, "getAmusement success " + rsp);
        if (!CollectionUtils.isNull(rsp)) {
            activity.amusement = rsp.amusement;
            // The id is replaced with the server's value, so later feed queries and paging context
            // keys use it.
            activity.amusementId = activity.amusement.getActId();
            // true is passed only when the screen opened without a cached amusement. The false
            // case serves load and the post-publish refetch, where refreshing the list again would
            // loop back here.
            if (refresh) {
                activity.refreshDetail();
            } else {
                activity.bindDetail();
            }
        }
    }

    @Override
    public void onError(String msg, int retCode) {
        Logger.debug(ClassAmusementDetailActivity.TAG, "getAmusement error, retCode:" + retCode);
        ToastUtils.show(R.string.feed_refresh_error);
    }
}
