/*
 * Opens the profile screen for the tapped contact row, passing the user id converted with
 * String.valueOf, so an id of 42 is sent as "42".
 */
package com.qualatec.hexiaoyuan.ui.address;

import android.view.View;

import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.address.bean.ContactsBean;

class ContactProfileClickListener implements View.OnClickListener {

    final AddressContactsPage.ContactsAdapter adapter;
    final ContactsBean item;

    ContactProfileClickListener(AddressContactsPage.ContactsAdapter contactsAdapter, ContactsBean contactsBean) {
        this.adapter = contactsAdapter;
        this.item = contactsBean;
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.startUserProfile(view.getContext(),
                String.valueOf(item.userId));
    }
}
