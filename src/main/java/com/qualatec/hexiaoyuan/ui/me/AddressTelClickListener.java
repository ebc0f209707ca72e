/*
 * Click handler for a row's phone action: it records the person as a recent contact in the address
 * repository, logs the userId, then dials the person's number with the adapter's outer activity as
 * context.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.view.View;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.type.PersonBean;
import com.qualatec.hexiaoyuan.ui.address.data.AddressRepository;
import com.qualatec.hexiaoyuan.utils.PhoneUtils;

class AddressTelClickListener implements View.OnClickListener {
    final AddressListActivity.PersonAddressAdapter holder;
    final PersonBean person;
    AddressTelClickListener(AddressListActivity.PersonAddressAdapter holder,PersonBean person){
        this.holder = holder;
        this.person = person;
    }
    @Override
    public void onClick(View view) {
        // Unlike the row listener, this one does not check person for null, so person must be set
        // when the listener is built.
        AddressRepository.getInstance().saveRecentContact(person);
        Logger.log(AddressListActivity.TAG, "userId : " + person.userId);
        PhoneUtils.dial(holder.outer, person.tel);

    }
}
