/*
 * Completes a class-notice delete. On success it removes the cached NoticeBean, resets the
 * activity's list loader if there is one, closes the loading dialog and sends the notice event. On
 * error it shows the message and closes the dialog.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.toast.ToastUtils;
import com.qualatec.thrift.cloudcampus.DelNoticeRsp;

class DeleteNoticeCallback implements ApiClient.ApiCallback<DelNoticeRsp> {
    final ClassNoticeActivity activity;

    DeleteNoticeCallback(ClassNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DelNoticeRsp response) {
        BaseDao _dao = new BaseDao<>(NoticeBean.class);
        // Drops the cached row for the id chosen in DeleteClassNoticeClickListener. That field must
        // still hold the id the request was sent for.
        _dao.delete((NoticeBean) _dao.queryForId(activity.deleteNoticeId));
        // This step is skipped when the activity has no loader.
        if (CollectionUtils.isNotNull(activity.listLoader)) {
            activity.listLoader.reset();
        }
        DialogManager.getInstance().dismissLoading();
        activity.sendNoticeEvent();
    }

    @Override
    public void onError(String error, int statusCode) {
        // On failure nothing is removed or reset, so the list still contains the notice.
        ToastUtils.show((CharSequence) error);
        DialogManager.getInstance().dismissLoading();
    }
}
