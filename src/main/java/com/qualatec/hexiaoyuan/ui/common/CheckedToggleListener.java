/*
 * Handles a tap on a photo's check box. It flips the box and adds or removes that photo's path in
 * the activity's shared selectedPaths list, then refreshes the selected count. A selection is
 * capped at 9 minus the photos already chosen, held in preselectedCount.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;
import android.widget.CheckBox;

import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;

import java.util.ArrayList;

class CheckedToggleListener implements View.OnClickListener {
    final AlbumActivity.PhotoAdapter adapter;
    final CheckBox checkBox;
    final int position;

    CheckedToggleListener(AlbumActivity.PhotoAdapter photoAdapter, CheckBox checkBox, int position) {
        this.adapter = photoAdapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The selection list is created lazily on the first tap.
        if (this.adapter.activity.selectedPaths == null) {
            this.adapter.activity.selectedPaths = new ArrayList<>();
        }
        if (!this.checkBox.isChecked()) {
            // Example: with preselectedCount 3, up to 6 paths can be added. A seventh tap shows
            // the prompt with 6 and leaves the box unchecked.
            if (this.adapter.activity.selectedPaths.size() < 9 - this.adapter.activity.preselectedCount) {
                this.checkBox.setChecked(true);
                this.adapter.activity.selectedPaths.add(this.adapter.activity.paths.get(this.position));
            } else {
                ToastUtils.show(this.adapter.activity.getResources().getString(R.string.album_select_pic_prompt), 0, Integer.valueOf(9 - this.adapter.activity.preselectedCount));
                // Returning skips updateSelectedCount because nothing changed.
                return;
            }
        } else {
            this.checkBox.setChecked(false);
            // The path is removed by value, so the first equal entry goes.
            this.adapter.activity.selectedPaths.remove(this.adapter.activity.paths.get(this.position));
        }
        this.adapter.activity.updateSelectedCount();
    }
}
