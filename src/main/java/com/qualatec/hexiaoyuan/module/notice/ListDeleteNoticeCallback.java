/*
 * On a successful delete, removes the cached NoticeBean for selectedNoticeId, resets the
 * fragment's page loader if there is one, closes the loading dialog and posts a notice refresh
 * event. On error it shows the message and closes the dialog.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.toast.ToastUtils;
import com.qualatec.thrift.cloudcampus.DelNoticeRsp;

class ListDeleteNoticeCallback implements ApiClient.ApiCallback<DelNoticeRsp> {
    final NoticeListFragment list;

    ListDeleteNoticeCallback(NoticeListFragment list) {
        this.list = list;
    }

    @Override
    public void onSuccess(DelNoticeRsp response) {
        BaseDao _dao = new BaseDao<>(NoticeBean.class);
        // selectedNoticeId is read when the reply arrives, not when the request was sent.
        _dao.delete((NoticeBean) _dao.queryForId(list.selectedNoticeId));
        if (CollectionUtils.isNotNull(list.pageLoader)) {
            list.pageLoader.reset();
        }
        DialogManager.getInstance().dismissLoading();
        list.postRefreshEvent();
    }

    @Override
    public void onError(String error, int statusCode) {
        ToastUtils.show((CharSequence) error);
        DialogManager.getInstance().dismissLoading();
    }
}
