/*
 * Success callback for the recent-contacts subscription: each emitted list goes straight to
 * showContacts, which clears the page's rows, adds the new ones, and shows the list.
 */
package com.qualatec.hexiaoyuan.ui.address;

import com.qualatec.hexiaoyuan.ui.address.bean.ContactsBean;

import java.util.List;

import rx.functions.Action1;

class ContactsLoadAction implements Action1<List<ContactsBean>> {
    final AddressContactsPage page;

    ContactsLoadAction(AddressContactsPage addressContactsPage) {
        super();
        this.page = addressContactsPage;
    }

    @Override
    public void call(List<ContactsBean> contactsBeans) {
        onContactsLoaded(contactsBeans);
    }

    public void onContactsLoaded(List<ContactsBean> contactsBeans) {
        page.showContacts(contactsBeans);
    }
}
