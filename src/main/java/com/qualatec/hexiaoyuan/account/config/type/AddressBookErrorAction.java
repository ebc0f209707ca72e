/*
 * Error path of the address book request: it logs the failure message and posts
 * AddressBookErrorRunnable to the main handler. That way listener.onRequestFailed runs on the main
 * thread rather than on the io thread that delivered the error.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;

import rx.functions.Action1;

class AddressBookErrorAction implements Action1<Throwable> {

    final AddressBookConfigType configType;
    final ConfigUpdateRequest listener;

    AddressBookErrorAction(AddressBookConfigType configType, ConfigUpdateRequest listener) {
        this.configType = configType;
        this.listener = listener;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    public void handleError(Throwable throwable) {
        Logger.info("configUpdate", "get AddressBook failed " + throwable.getMessage());
        AppContext.getMainHandler().post(new AddressBookErrorRunnable(this));
    }
}
