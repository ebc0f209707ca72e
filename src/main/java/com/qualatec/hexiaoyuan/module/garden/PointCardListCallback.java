/*
 * Handles the credit-operation list response for the point-card screen. A non-null response
 * updates the activity's page context and point total, then redraws the count. It also saves the
 * context under the "pointCard" key, wraps each operation in a CreditBean, and hands the list to
 * the paged loader as a refresh. A null response or an API error shows a toast and reports the
 * refresh as failed. On error the activity's fail text is set before the count is redrawn.
 */
package com.qualatec.hexiaoyuan.module.garden;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.thrift.cloudcampus.CreditOperation;
import com.qualatec.thrift.cloudcampus.GetUserCreditOperationListRsp;

import java.util.ArrayList;
import java.util.List;

class PointCardListCallback implements ApiClient.ApiCallback<GetUserCreditOperationListRsp> {

    final PointCardActivity pointCardActivity;
    final PagedLoader.LoaderListener loadListener;

    PointCardListCallback(PointCardActivity pointCardActivity, PagedLoader.LoaderListener loadListener) {
        this.pointCardActivity = pointCardActivity;
        this.loadListener = loadListener;
    }

    @Override
    public void onSuccess(GetUserCreditOperationListRsp rsp) {
        Logger.log(PointCardActivity.TAG, "onSuccess");
        if (rsp != null){
            pointCardActivity.pageContext = rsp.context;
            pointCardActivity.count = rsp.totalCredit;
            pointCardActivity.updatePointCount();
            CommonPageContextBean.savePageContext("pointCard", pointCardActivity.pageContext);
            List<CreditBean> data = new ArrayList<>();
            for (CreditOperation creditOperation : rsp.operations) {
                data.add(new CreditBean(creditOperation));
            }
            // Results are always delivered through onRefreshed, along with the server's hasMore
            // flag.
            loadListener.onRefreshed(data, rsp.hasMore);
        }else{
            ToastUtils.showToast("数据错误");
            loadListener.onRefreshFailed();
        }

    }

    @Override
    public void onError(String errMsg, int errCode) {
        Logger.log(PointCardActivity.TAG, "接口请求错误 错误码: " + errCode);
        ToastUtils.showToast("接口请求错误 错误码:" + errCode);
        loadListener.onRefreshFailed();
        // The fail text is assigned before updatePointCount is called, so that call already sees
        // the new text.
        pointCardActivity.failText = pointCardActivity.getResources().getString(R.string.point_count_get_failed);
        pointCardActivity.updatePointCount();
    }
}
