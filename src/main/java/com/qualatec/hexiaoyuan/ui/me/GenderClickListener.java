/*
 * Listener for the gender action sheet in UserDetailsActivity. Picking item 0 or 1 sets the gender
 * label and sends a gender update, any other position is ignored, and dismissing the sheet does
 * nothing.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.thrift.cloudcampus.ChangeType;
import com.qualatec.thrift.common.Gender;

class GenderClickListener implements ActionSheetDialog.ActionSheetListener{
    final UserDetailsActivity activity;
    GenderClickListener(UserDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, int position) {
        switch (position) {
            // Position 0 maps to male and position 1 to female, so the sheet must list its items
            // in that order.
            case 0:
                activity.genderText.setText(R.string.male);
                // The label is set before the update is sent, and the empty string fills the text
                // argument, which a gender change does not use.
                activity.updateUserInfo(ChangeType.Gender, Gender.Male, "");
                break;
            case 1:
                activity.genderText.setText(R.string.female);
                activity.updateUserInfo(ChangeType.Gender, Gender.Female, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(ActionSheetDialog dialog, boolean isChecked) {

    }
}
