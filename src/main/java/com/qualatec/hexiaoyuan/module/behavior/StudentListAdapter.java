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

/**
 * Student rows for SelectStudentActivity. The check state comes from activity.checkedPositions,
 * keyed by row position.
 */
class StudentListAdapter extends BaseListAdapter<StudentBean> {
   static final String TAG = StudentListAdapter.class.getSimpleName();
   final SelectStudentActivity activity;

   StudentListAdapter(SelectStudentActivity paramSelectStudentActivity, Context paramContext, int paramInt, List<StudentBean> paramList) {
      super(paramContext, paramInt, paramList);
      this.activity = paramSelectStudentActivity;
   }

   @Override
   protected void convert(ViewHolder paramViewHolder, StudentBean paramStudentBean) {
      paramViewHolder.setText(R.id.student_name, paramStudentBean.name);
      paramViewHolder.setText(R.id.student_number, paramStudentBean.number);
      CheckBox localCheckBox = (CheckBox)paramViewHolder.getView(R.id.chk_choose_name);
      // The box is set both ways because a reused row would otherwise keep the previous row's
      // state.
      if(this.activity.checkedPositions.contains(paramViewHolder.getPosition())) {
         localCheckBox.setChecked(true);
      } else {
         localCheckBox.setChecked(false);
      }

      // A new listener is attached on every bind. It captures this row's checkbox and holder.
      paramViewHolder.setOnClickListener(R.id.ll_item_choose_name, new StudentCheckClickListener(this, localCheckBox, paramViewHolder));
      UrlImageView flowerImage = (UrlImageView)paramViewHolder.getView(R.id.imgView_behavior_register_flower);
      UrlImageView sadImage = (UrlImageView)paramViewHolder.getView(R.id.imgView_behavior_register_sad);
      // Flower goes at index 0 and sad at index 1 in both arrays. The activity fills them for this
      // studentId.
      TextView[] textViews = new TextView[]{(TextView)paramViewHolder.getView(R.id.tv_behavior_register_flower), (TextView)paramViewHolder.getView(R.id.tv_behavior_register_sad)};
      UrlImageView[] imageViews = new UrlImageView[]{flowerImage, sadImage};
      this.activity.showRecords(paramStudentBean.studentId, imageViews, textViews);
   }
}
