/*
 * Error callback for the recent-contacts subscription: any failure, whatever its type, swaps the
 * list for the empty view, and the throwable is never inspected.
 */
package com.qualatec.hexiaoyuan.ui.address;

import rx.functions.Action1;

class ContactsErrorAction implements Action1<Throwable> {
    final AddressContactsPage page;

    ContactsErrorAction(AddressContactsPage addressContactsPage) {
        super();
        this.page = addressContactsPage;
    }

    @Override
    public void call(Throwable throwable) {
        onLoadError(throwable);
    }

    public void onLoadError(Throwable throwable) {
        page.showEmptyView();
    }
}
