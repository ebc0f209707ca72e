/*
 * Receives a date from the birthday picker. It shows the display string in the birthday field and
 * sends that same string to the server as the new birthday through updateUserInfo.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.thrift.cloudcampus.ChangeType;

class BirthdayPickCallback implements UserDetailsActivity.BirthdayPickListener {
    final UserDetailsActivity activity;

    BirthdayPickCallback(UserDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDatePicked(String birthday, String displayStr) {
        activity.birthdayText.setText(displayStr);
        activity.updateUserInfo(ChangeType.Birthday, null, displayStr);
    }
}
