package com.qualatec.hexiaoyuan.module.behavior;

import android.view.View;
import android.widget.ExpandableListView;

class TeacherGroupClickListener implements ExpandableListView.OnGroupClickListener {
   final BehaviorTeacherCheckActivity activity;

   TeacherGroupClickListener(BehaviorTeacherCheckActivity paramBehaviorTeacherCheckActivity) {
      this.activity = paramBehaviorTeacherCheckActivity;
   }

   @Override
   public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong) {
      if(this.activity.listView.isGroupExpanded(paramInt)) {
         this.activity.listView.collapseGroupItem(paramInt);
      } else {
         this.activity.listView.expandGroupItem(paramInt);
      }

      return true;
   }
}
