/*
 * Drives the class-picker popup on the teacher check screen. Each row shows a class name and,
 * while a class is current, gets the selected or the normal background. Choosing a row switches
 * class only when its id differs from the current one.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.utils.PopupUtils;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.ClassInfo;

class TeacherClassListCallback implements PopupUtils.PopupListListener<ClassInfo> {
   final BehaviorTeacherCheckActivity activity;

   TeacherClassListCallback(BehaviorTeacherCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onBindItem(ViewHolder holder, ClassInfo classInfo) {
      holder.setText(R.id.work_text, classInfo.getClassName());
      // With no current class (id 0), no background is set on the row.
      if(this.activity.currentClassId != 0L) {
         int currentIndex = ClassInfoCache.getInstance().getClassIds().indexOf(this.activity.currentClassId);
         // Both tests must hold: the row position equals the current id's index in ClassInfoCache,
         // and the row's own id matches. For example, with cached ids [4, 7] and current 4, only
         // position 0 holding class 4 is tinted.
         if(holder.getPosition() == currentIndex && classInfo.classId == this.activity.currentClassId) {
            holder.getConvertView().setBackgroundColor(this.activity.getResources().getColor(R.color.pop_selected_color));
         } else {
            holder.getConvertView().setBackgroundColor(this.activity.getResources().getColor(R.color.pop_item_nor));
         }
      }

   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Re-selecting the current class is ignored, so switchClass is called only for a different
      // class.
      if(this.activity.currentClassId != this.activity.classList.get(position).classId) {
         this.activity.switchClass(position);
      }

   }
}
