/*
 * Click handler for the date picker's done button, set up by PopupUtils.showDatePicker.
 */
package com.qualatec.hexiaoyuan.utils;

import android.view.View;

import com.qualatec.hexiaoyuan.ui.me.UserDetailsActivity.BirthdayPickListener;
import com.qualatec.hexiaoyuan.view.datepicker.DatePickerView;

final class DatePickerDoneListener implements View.OnClickListener {
    final BirthdayPickListener callback;
    final DatePickerView datePickerView;

    DatePickerDoneListener(BirthdayPickListener callback, DatePickerView datePickerView) {
        this.callback = callback;
        this.datePickerView = datePickerView;
    }

    @Override
    public void onClick(View v) {
        // Dismisses whatever PopupUtils.popupWindow holds before reporting, then passes the
        // picker's date and its formatted text to the callback.
        PopupUtils.popupWindow.dismiss();
        callback.onDatePicked(datePickerView.getDate(), datePickerView.getFormatDate());
    }
}
