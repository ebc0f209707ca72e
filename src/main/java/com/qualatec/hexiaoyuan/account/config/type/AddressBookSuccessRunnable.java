/*
 * Main-thread step that tells the listener the address book type has been updated, passing along
 * the originating config type.
 */
package com.qualatec.hexiaoyuan.account.config.type;

class AddressBookSuccessRunnable implements Runnable {

    final AddressBookSuccessAction parent;

    AddressBookSuccessRunnable(AddressBookSuccessAction parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.listener.onTypeUpdated(parent.configType);
    }
}
