/*
 * Turns a network credit-rank response into a bean keyed by the current user's id and saves it
 * with createOrUpdate before returning it, so each successful fetch also replaces the row that
 * CreditRankDbOnSubscribe reads back.
 */
package com.qualatec.hexiaoyuan.module.garden;

import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.thrift.cloudcampus.GetSchoolTeacherCreditRankRsp;

import rx.functions.Func1;

class CreditRankMapFunc implements Func1<GetSchoolTeacherCreditRankRsp, CreditRankBean> {

    final GardenerRankListActivity activity;

    CreditRankMapFunc(GardenerRankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public CreditRankBean call(GetSchoolTeacherCreditRankRsp getSchoolTeacherCreditRankRsp) {
        CreditRankBean bean = new CreditRankBean();
        bean.userId = AccountManager.getInstance().getUserId();
        bean.rsp = getSchoolTeacherCreditRankRsp;
        activity.creditRankDao.createOrUpdate(bean);
        return bean;
    }
}
