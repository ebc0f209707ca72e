/*
 * Handles a tap on a contact's call icon. It records the contact as recent, logs the id, and then
 * starts dialing.
 */
package com.qualatec.hexiaoyuan.ui.address;

import android.view.View;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.ui.address.bean.ContactsBean;
import com.qualatec.hexiaoyuan.ui.address.data.AddressRepository;
import com.qualatec.hexiaoyuan.utils.PhoneUtils;

class ContactCallClickListener implements View.OnClickListener {
    final AddressContactsPage.ContactsAdapter adapter;
    final ContactsBean item;

    ContactCallClickListener(AddressContactsPage.ContactsAdapter contactsAdapter, ContactsBean contactsBean) {
        this.adapter = contactsAdapter;
        this.item = contactsBean;
    }

    @Override
    public void onClick(View view) {
        // The person is looked up in AddressBookCache by the id's string form and saved as a
        // recent contact before the dialer starts.
        AddressRepository
                .getInstance()
                .saveRecentContact(
                        AddressBookCache.getInstance().findPersonById(
                                String.valueOf(item.userId)));

        Logger.d(AddressContactsPage.TAG, "userId : " + this.item.userId);

        // trim strips surrounding whitespace, so " 123 " dials "123"; phoneNumber must be
        // non-null.
        PhoneUtils.dial(view.getContext(), item.phoneNumber.trim());
    }
}
