/*
 * Toggles one class row. It updates the activity's chosenClasses list of positions, asks the
 * activity to refresh its select-all state, then flips the check box.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;
import android.widget.CheckBox;

import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

class ClassCheckListener implements View.OnClickListener {
    final ChooseClassAdapter adapter;
    final CheckBox checkBox;
    final ViewHolder holder;

    ClassCheckListener(ChooseClassAdapter chooseClassAdapter, CheckBox checkBox, ViewHolder viewHolder) {
        this.adapter = chooseClassAdapter;
        this.checkBox = checkBox;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // Checked means the class is already chosen, so this tap deselects it. Its entry is found
        // with indexOf and removed at that index.
        if (this.checkBox.isChecked()) {
            if (this.adapter.activity.chosenClasses.contains(Integer.valueOf(this.holder.getPosition()))) {
                this.adapter.activity.chosenClasses.remove(this.adapter.activity.chosenClasses.indexOf(Integer.valueOf(this.holder.getPosition())));
            }
        } else {
            this.adapter.activity.chosenClasses.add(Integer.valueOf(this.holder.getPosition()));
        }
        this.adapter.activity.refreshSelectAllState();
        // The flip comes last so that the branch above sees the state from before the tap.
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
