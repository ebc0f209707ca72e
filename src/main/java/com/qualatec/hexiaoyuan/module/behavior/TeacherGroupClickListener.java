/*
 * Toggles a report group open or closed on the teacher check screen, using the list view's
 * expandGroupItem and collapseGroupItem.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.view.View;
import android.widget.ExpandableListView;

class TeacherGroupClickListener implements ExpandableListView.OnGroupClickListener {
   final BehaviorTeacherCheckActivity activity;

   TeacherGroupClickListener(BehaviorTeacherCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
      if(this.activity.listView.isGroupExpanded(groupPosition)) {
         this.activity.listView.collapseGroupItem(groupPosition);
      } else {
         this.activity.listView.expandGroupItem(groupPosition);
      }

      // Returning true marks the click as handled, so ExpandableListView does not also run its own
      // expand or collapse.
      return true;
   }
}
