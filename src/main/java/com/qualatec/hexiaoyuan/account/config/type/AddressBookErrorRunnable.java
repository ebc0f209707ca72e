/*
 * Runs on the main thread and reports the failed address book request to the parent action's
 * listener.
 */
package com.qualatec.hexiaoyuan.account.config.type;

class AddressBookErrorRunnable implements Runnable {

    // reference to parent
    final AddressBookErrorAction parent;

    AddressBookErrorRunnable(AddressBookErrorAction parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.listener.onRequestFailed();
    }
}
