/*
 * Binds and handles the title dropdown of a ClassFeedbackActivity, whose popup lists its classes
 * in order, so a popup position is also a page index.
 */
package com.qualatec.hexiaoyuan.ui.base;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.PopupUtils;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.ClassInfo;

class ClassPopupSelector implements PopupUtils.PopupListListener<ClassInfo> {
    
    final ClassFeedbackActivity activity;
    
    ClassPopupSelector(ClassFeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectPage sets the index and title before moving the pager.
        activity.selectPage(position);
    }
    
    @Override
    public void onBindItem(ViewHolder holder, ClassInfo item) {
        holder.setText(R.id.work_text, item.getClassName());
        // Highlights the row of the class currently shown by comparing its position with
        // selectedIndex.
        if (holder.getPosition() == activity.selectedIndex) {
            holder.getView().setBackgroundColor(activity.getResources()
                    .getColor(R.color.pop_selected_color));
        } else {
            holder.getView().setBackgroundColor(activity.getResources()
                    .getColor(R.color.pop_item_nor));
        }
    }
}
