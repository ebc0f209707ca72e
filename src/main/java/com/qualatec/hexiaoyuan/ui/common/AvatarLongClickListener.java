/*
 * On a long press of the full-size avatar, opens the save dialog for the avatar image.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

class AvatarLongClickListener implements View.OnLongClickListener {
    final OriginalAvatarActivity activity;

    AvatarLongClickListener(OriginalAvatarActivity originalAvatarActivity) {
        this.activity = originalAvatarActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        this.activity.showSaveDialog(this.activity.avatarImage);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
