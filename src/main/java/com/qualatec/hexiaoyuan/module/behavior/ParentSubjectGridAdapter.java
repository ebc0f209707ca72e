package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;
import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.PerformanceReportValue;

import java.util.Iterator;
import java.util.List;

/**
 * Grid cell for one subject in a parent's report. It sums the positive values of each type and
 * shows the praise and criticism counts, or the neutral icon when both totals are zero.
 */
class ParentSubjectGridAdapter extends BaseListAdapter<PerformanceReportSubject> {
   final ParentReportAdapter reportAdapter;

   ParentSubjectGridAdapter(ParentReportAdapter paramBaseAdapter, Context paramContext, int paramInt, List<PerformanceReportSubject> paramList) {
      super(paramContext, paramInt, paramList);
      this.reportAdapter = paramBaseAdapter;
   }

   @Override
   protected void convert(ViewHolder paramViewHolder, PerformanceReportSubject paramPerformanceReportSubject) {
      // The label comes from the activity's subjectNames lookup by subjectId, not from a name on
      // the subject.
      paramViewHolder.setText(R.id.tv_behavior_grid_item, (String)this.reportAdapter.activity.subjectNames.get(paramPerformanceReportSubject.subjectId));
      int praiseTotal;
      int criticismTotal;
      // A null values list counts as zero for both totals, so the cell falls through to the
      // neutral icon.
      if(paramPerformanceReportSubject.values != null) {
         criticismTotal = 0;
         praiseTotal = 0;
         Iterator localIterator = paramPerformanceReportSubject.values.iterator();

         while(localIterator.hasNext()) {
            // Values of zero or below are skipped, so a negative value never lowers a total.
            // Example: type-1 values 3 and -2 plus a type-2 value of 1 give praiseTotal = 3 and
            // criticismTotal = 1.
            PerformanceReportValue localPerformanceReportValue = (PerformanceReportValue)localIterator.next();
            // type 1 counts praise, type 2 counts criticism
            if(localPerformanceReportValue.type == 1 && localPerformanceReportValue.value > 0) {
               praiseTotal += localPerformanceReportValue.value;
            } else if(localPerformanceReportValue.type == 2 && localPerformanceReportValue.value > 0) {
               criticismTotal += localPerformanceReportValue.value;
            }
         }
      } else {
         criticismTotal = 0;
         praiseTotal = 0;
      }

      if(praiseTotal > 0) {
         ((UrlImageView)paramViewHolder.getView(R.id.imgView_container1)).loadImage(this.reportAdapter.activity.goodIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.smaile);
         paramViewHolder.setText(R.id.tv_container1, "" + praiseTotal);
         paramViewHolder.getView(R.id.tv_container1).setVisibility(View.VISIBLE);
         paramViewHolder.getView(R.id.imgView_container1).setVisibility(View.VISIBLE);
      } else {
         // 8 is View.GONE, so both the count and its icon collapse and leave no empty slot.
         paramViewHolder.getView(R.id.tv_container1).setVisibility(8);
         paramViewHolder.getView(R.id.imgView_container1).setVisibility(8);
      }

      if(criticismTotal > 0) {
         ((UrlImageView)paramViewHolder.getView(R.id.imgView_container2)).loadImage(this.reportAdapter.activity.badIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.sad);
         paramViewHolder.setText(R.id.tv_container2, "" + criticismTotal);
         paramViewHolder.getView(R.id.tv_container2).setVisibility(View.VISIBLE);
         paramViewHolder.getView(R.id.imgView_container2).setVisibility(View.VISIBLE);
      } else {
         paramViewHolder.getView(R.id.tv_container2).setVisibility(8);
         paramViewHolder.getView(R.id.imgView_container2).setVisibility(8);
      }

      // The neutral icon appears only when neither count is positive. By this point both count
      // slots have already been hidden.
      if(praiseTotal <= 0 && criticismTotal <= 0) {
         ((UrlImageView)paramViewHolder.getView(R.id.imgView_null)).loadImage(this.reportAdapter.activity.normalIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.neutral);
         paramViewHolder.getView(R.id.imgView_null).setVisibility(View.VISIBLE);
      } else {
         paramViewHolder.getView(R.id.imgView_null).setVisibility(View.GONE);
      }

   }
}
