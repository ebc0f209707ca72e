/*
 * Closes the given TipActivity when the view it is attached to is clicked.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final TipActivity activity;

    FinishClickListener(TipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
