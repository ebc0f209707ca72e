package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;
import android.widget.CheckBox;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;

import java.util.ArrayList;

/**
 * Handles a click on a photo's check box, whose tag holds the photo's index in the activity's
 * paths. The box has already toggled itself, so a checked box adds the path and an unchecked box
 * removes it. The selection is capped at MAX_PICS minus preselectedCount, and the selected count
 * is refreshed afterwards.
 */
class ImageCheckListener implements View.OnClickListener {
    final AlbumActivity activity;

    ImageCheckListener(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer. Views that are not check boxes are ignored after it is read.
        int index = ((Integer) view.getTag()).intValue();
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            if (this.activity.selectedPaths == null) {
                this.activity.selectedPaths = new ArrayList<>();
            }
            if (checkBox.isChecked()) {
                if (this.activity.selectedPaths.size() < AlbumActivity.MAX_PICS - this.activity.preselectedCount) {
                    this.activity.selectedPaths.add(this.activity.paths.get(index));
                } else {
                    // When the selection is full, the prompt shows the allowed number. The box is
                    // then unchecked to undo its own toggle, and returning skips the count update
                    // because the list did not change.
                    ToastUtils.show(this.activity.getResources().getString(R.string.album_select_pic_prompt), 0, Integer.valueOf(AlbumActivity.MAX_PICS - this.activity.preselectedCount));
                    checkBox.setChecked(false);
                    return;
                }
            } else {
                this.activity.selectedPaths.remove(this.activity.paths.get(index));
            }
            this.activity.updateSelectedCount();
        }
    }
}
