/*
 * On click, calls the class chooser's toggleSelectAll. Nothing else happens here.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

class ConfirmClassListener implements View.OnClickListener {
    final ChooseClassActivity activity;

    ConfirmClassListener(ChooseClassActivity chooseClassActivity) {
        this.activity = chooseClassActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleSelectAll();
    }
}
