/*
 * Renders each class name as a row with a check box. The box's state comes from the activity's
 * chosenClasses, which stores chosen row positions as Integers. Each row gets a ClassCheckListener
 * that updates chosenClasses and the box together.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;

class ChooseClassAdapter extends BaseListAdapter<String> {
    final ChooseClassActivity activity;

    ChooseClassAdapter(ChooseClassActivity chooseClassActivity, Context context, int itemResId, List<String> items) {
        super(context, itemResId, items);
        this.activity = chooseClassActivity;
    }

    @Override
    protected void convert(ViewHolder viewHolder, String item) {
        TextView textView = (TextView) viewHolder.getView(R.id.tv_choose_class);
        CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.chk_choose_class);
        // The box is set in both branches so that a reused row view never keeps the check state of
        // the item it showed before.
        if (this.activity.chosenClasses.contains(Integer.valueOf(viewHolder.getPosition()))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        textView.setText(item);
        viewHolder.setOnClickListener(R.id.ll_item_choose_class, new ClassCheckListener(this, checkBox, viewHolder));
    }
}
