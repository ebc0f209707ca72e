/*
 * Success path of the address book request, running on an io thread. It saves the response into
 * AddressBookCache first and only then posts AddressBookSuccessRunnable to the main handler, so
 * onTypeUpdated fires after the new data is stored. If saving throws, nothing is posted.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.thrift.cloudcampus.GetAddressBookRsp;

import rx.functions.Action1;

class AddressBookSuccessAction implements Action1<GetAddressBookRsp> {

    final AddressBookConfigType configType;
    final ConfigUpdateRequest listener;

    AddressBookSuccessAction(AddressBookConfigType configType, ConfigUpdateRequest listener) {
        this.configType = configType;
        this.listener = listener;
    }

    @Override
    public void call(GetAddressBookRsp getAddressBookRsp) {
        handleAddressBook(getAddressBookRsp);
    }

    public void handleAddressBook(GetAddressBookRsp getAddressBookRsp) {
        Logger.info("configUpdate", "get AddressBook success");
        AddressBookCache.getInstance().saveAddressBook(getAddressBookRsp);
        AppContext.getMainHandler().post(new AddressBookSuccessRunnable(this));
    }
}
