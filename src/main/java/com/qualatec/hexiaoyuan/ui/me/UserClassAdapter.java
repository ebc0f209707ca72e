/*
 * Shows one class name per list row. convert writes the row's String item into its item_class_tv
 * text view, looked up through the ViewHolder that BaseListAdapter passes in for that row.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Context;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;

class UserClassAdapter extends BaseListAdapter<String> {

    final UserClassListActivity activity;

    UserClassAdapter(UserClassListActivity activity, Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, String item) {
        TextView tv = (TextView) holder.getView(R.id.item_class_tv);
        tv.setText(item);
    }
}
