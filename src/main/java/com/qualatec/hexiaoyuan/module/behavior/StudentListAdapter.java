/*
 * Binds each student row in SelectStudentActivity. A row shows the name and number and a checkbox
 * whose state comes from the activity's checkedPositions. A click handler covers the whole row,
 * and the activity fills the praise and criticism indicators from its records for that student.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.behavior.bean.StudentBean;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;

class StudentListAdapter extends BaseListAdapter<StudentBean> {
   /**
    * Log tag that StudentCheckClickListener also uses.
    */
   static final String TAG = StudentListAdapter.class.getSimpleName();
   final SelectStudentActivity activity;

   StudentListAdapter(SelectStudentActivity activity, Context context, int layoutId, List<StudentBean> items) {
      super(context, layoutId, items);
      this.activity = activity;
   }

   @Override
   protected void convert(ViewHolder holder, StudentBean student) {
      holder.setText(R.id.student_name, student.name);
      holder.setText(R.id.student_number, student.number);
      CheckBox checkBox = (CheckBox)holder.getView(R.id.chk_choose_name);
      // The checkbox is set from checkedPositions on every bind, so it shows this position's state
      // and not what the view held before.
      if(this.activity.checkedPositions.contains(holder.getPosition())) {
         checkBox.setChecked(true);
      } else {
         checkBox.setChecked(false);
      }

      // A new listener is attached on each bind with this holder, and it reads
      // holder.getPosition() when clicked.
      holder.setOnClickListener(R.id.ll_item_choose_name, new StudentCheckClickListener(this, checkBox, holder));
      UrlImageView flowerImage = (UrlImageView)holder.getView(R.id.imgView_behavior_register_flower);
      UrlImageView sadImage = (UrlImageView)holder.getView(R.id.imgView_behavior_register_sad);
      // Both arrays use the same order: index 0 holds the flower views and index 1 the sad views.
      TextView[] textViews = new TextView[]{(TextView)holder.getView(R.id.tv_behavior_register_flower), (TextView)holder.getView(R.id.tv_behavior_register_sad)};
      UrlImageView[] imageViews = new UrlImageView[]{flowerImage, sadImage};
      this.activity.showRecords(student.studentId, imageViews, textViews);
   }
}
