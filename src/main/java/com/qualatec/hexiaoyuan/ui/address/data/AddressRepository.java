package com.qualatec.hexiaoyuan.ui.address.data;

import com.j256.ormlite.dao.Dao;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.type.PersonBean;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.ui.address.bean.ContactsBean;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Recent contacts of the current user, kept in the per-user database.
 */
public class AddressRepository {

    private static final String TAG = AddressRepository.class.getSimpleName();

    private static volatile AddressRepository instance = null;

    private AddressRepository() {
    }

    public static AddressRepository getInstance() {
        if (instance == null) {
            synchronized (AddressRepository.class) {
                if (instance == null) {
                    instance = new AddressRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Most recent call first. The query runs on the io scheduler and the list arrives on the main
     * thread; a database error reaches the subscriber's onError.
     */
    public Observable<List<ContactsBean>> getRecentContacts() {
        return Observable.fromCallable(new Callable<List<ContactsBean>>() {
            @Override
            public List<ContactsBean> call() throws Exception {
                Dao<ContactsBean, Long> dao = DatabaseHelper.getHelper().getDao(ContactsBean.class);
                return dao.queryBuilder().orderBy("time", false).query();
            }
        }).compose(RxSchedulers.<List<ContactsBean>>transformer());
    }

    /**
     * Records a call to the person now. A null person is ignored; a second call to the same person
     * only moves them to the top.
     */
    public void saveRecentContact(PersonBean person) {
        if (person == null) {
            return;
        }
        ContactsBean bean = new ContactsBean();
        bean.userId = person.userId;
        bean.userName = person.name;
        bean.phoneNumber = person.tel;
        bean.time = System.currentTimeMillis();
        try {
            Dao<ContactsBean, Long> dao = DatabaseHelper.getHelper().getDao(ContactsBean.class);
            dao.createOrUpdate(bean);
        } catch (Exception e) {
            Logger.error(TAG, "save recent contact failed", e);
        }
    }
}
