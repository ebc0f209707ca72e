/*
 * Runs after the server deletes a school notice. It removes the page's selected notice from the
 * local database, resets the page loader, dismisses the loading dialog and posts a refresh event.
 * On error it shows the message and dismisses the dialog.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.DelSchoolNoticeRsp;

/**
 * 删除学校通知的回调
 */
class DeleteSchoolNoticeCallback implements ApiClient.ApiCallback<DelSchoolNoticeRsp> {
    final SchoolNoticePage owner;

    DeleteSchoolNoticeCallback(SchoolNoticePage owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(DelSchoolNoticeRsp t) {
        BaseDao dao = new BaseDao<>(SchoolNoticeBean.class);
        // The row is found by the page's selectedNoticeId, which must be set before the delete
        // request is sent.
        SchoolNoticeBean selectedBean = (SchoolNoticeBean) dao.queryForId(owner.selectedNoticeId);
        dao.delete(selectedBean);

        if (CollectionUtils.isNotEmpty(owner.pageLoader)) {
            owner.pageLoader.reset();
        }
        DialogManager.getInstance().dismissLoading();
        owner.postRefreshEvent();
    }

    @Override
    public void onError(String errorMsg, int errCode) {
        ToastUtils.show(errorMsg);
        DialogManager.getInstance().dismissLoading();
    }
}
