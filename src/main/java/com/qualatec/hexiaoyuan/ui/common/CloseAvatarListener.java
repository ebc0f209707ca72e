/*
 * Closes the full-size avatar screen when the view it is set on is clicked.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

class CloseAvatarListener implements View.OnClickListener {
    final OriginalAvatarActivity activity;

    CloseAvatarListener(OriginalAvatarActivity originalAvatarActivity) {
        this.activity = originalAvatarActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
