/*
 * Click handler for one address-list row: when the row has a person, it asks the adapter's outer
 * activity to open that person's detail, passing the person's userId as text.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.view.View;

import com.qualatec.hexiaoyuan.account.config.type.PersonBean;

class AddressItemClickListener implements View.OnClickListener {
    final AddressListActivity.PersonAddressAdapter holder;
    final PersonBean person;
    AddressItemClickListener(AddressListActivity.PersonAddressAdapter holder,PersonBean person){
        this.holder = holder;
        this.person = person;
    }
    @Override
    public void onClick(View v) {
        if(person!=null) {
            holder.outer.openGroupDetail(person.userId + "");
        }
    }
}
