/*
 * Config update type for the address book: requestUpdate fetches it through ApiClient's Observable
 * and hands the result to AddressBookSuccessAction or AddressBookErrorAction.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateRequest;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.RequestType;

import rx.schedulers.Schedulers;

public class AddressBookConfigType extends ConfigUpdateType {

    public AddressBookConfigType(long updateTime) {
        super(updateTime);
    }

    public AddressBookConfigType(boolean firstLogin) {
        super(firstLogin);
    }

    @Override
    protected RequestType getUpdateType() {
        return RequestType.UpdateAddressBook;
    }

    @Override
    public void requestUpdate(ConfigUpdateRequest listener) {
        requestAddressBook(listener);
    }

    /**
     * observeOn(Schedulers.io()) makes both actions run on an io thread, so saving to the database
     * happens off the main thread. The actions then post the listener callbacks back to the main
     * handler.
     */
    private void requestAddressBook(final ConfigUpdateRequest listener) {
        Logger.info("configUpdate", "requestAddressBook");
        ApiClient.getInstance().requestAddressBook()
                .observeOn(Schedulers.io())
                .subscribe(new AddressBookSuccessAction(this, listener),
                        new AddressBookErrorAction(this, listener));
    }
}
