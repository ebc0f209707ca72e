/*
 * Binds one grid cell per subject for the parent report view. Each subject's values are summed
 * into a praise total and a criticism total. Each positive total shows its count and an icon
 * loaded from the activity's URL. When neither total is positive, a neutral icon appears instead.
 * Every branch sets the visibility of its views explicitly, so a cell shows only the state of the
 * subject bound to it.
 */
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

class ParentSubjectGridAdapter extends BaseListAdapter<PerformanceReportSubject> {
   /**
    * Gives access to the owning activity's subjectNames map and its good, bad and normal icon
    * URLs.
    */
   final ParentReportAdapter reportAdapter;

   ParentSubjectGridAdapter(ParentReportAdapter reportAdapter, Context context, int layoutId, List<PerformanceReportSubject> items) {
      super(context, layoutId, items);
      this.reportAdapter = reportAdapter;
   }

   @Override
   protected void convert(ViewHolder holder, PerformanceReportSubject subject) {
      // The label is looked up by subject id in the activity's subjectNames rather than taken from
      // subject.subjectName.
      holder.setText(R.id.tv_behavior_grid_item, this.reportAdapter.activity.subjectNames.get(subject.subjectId));
      int praiseTotal;
      int criticismTotal;
      // A null values list leaves both totals at zero, which leads straight to the neutral icon
      // below.
      if(subject.values != null) {
         criticismTotal = 0;
         praiseTotal = 0;
         Iterator iterator = subject.values.iterator();

         while(iterator.hasNext()) {
            // Values of zero or below are skipped, so a negative value never lowers a total.
            // Example: type-1 values 3 and -2 plus a type-2 value of 1 give praiseTotal = 3 and
            // criticismTotal = 1.
            PerformanceReportValue performanceReportValue = (PerformanceReportValue)iterator.next();
            // type 1 counts praise, type 2 counts criticism
            if(performanceReportValue.type == 1 && performanceReportValue.value > 0) {
               // Only positive values are ever added, so both totals stay at zero or above.
               praiseTotal += performanceReportValue.value;
            } else if(performanceReportValue.type == 2 && performanceReportValue.value > 0) {
               criticismTotal += performanceReportValue.value;
            }
         }
      } else {
         criticismTotal = 0;
         praiseTotal = 0;
      }

      // The icon is loaded before the views are made visible; R.drawable.smaile is handed to
      // loadImage along with the activity's URL.
      if(praiseTotal > 0) {
         ((UrlImageView)holder.getView(R.id.imgView_container1)).loadImage(this.reportAdapter.activity.goodIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.smaile);
         holder.setText(R.id.tv_container1, "" + praiseTotal);
         holder.getView(R.id.tv_container1).setVisibility(View.VISIBLE);
         holder.getView(R.id.imgView_container1).setVisibility(View.VISIBLE);
      } else {
         // GONE, not INVISIBLE, so both the count and its icon collapse and leave no empty slot.
         holder.getView(R.id.tv_container1).setVisibility(View.GONE);
         holder.getView(R.id.imgView_container1).setVisibility(View.GONE);
      }

      // Criticism mirrors the praise branch, using the second container, badIconUrl and
      // R.drawable.sad.
      if(criticismTotal > 0) {
         ((UrlImageView)holder.getView(R.id.imgView_container2)).loadImage(this.reportAdapter.activity.badIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.sad);
         holder.setText(R.id.tv_container2, "" + criticismTotal);
         holder.getView(R.id.tv_container2).setVisibility(View.VISIBLE);
         holder.getView(R.id.imgView_container2).setVisibility(View.VISIBLE);
      } else {
         holder.getView(R.id.tv_container2).setVisibility(View.GONE);
         holder.getView(R.id.imgView_container2).setVisibility(View.GONE);
      }

      // The neutral icon appears only when both totals are zero. For example, a subject whose
      // values are all zero, or all of a type other than 1 or 2, shows just the neutral icon.
      if(praiseTotal <= 0 && criticismTotal <= 0) {
         ((UrlImageView)holder.getView(R.id.imgView_null)).loadImage(this.reportAdapter.activity.normalIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.neutral);
         holder.getView(R.id.imgView_null).setVisibility(View.VISIBLE);
      } else {
         holder.getView(R.id.imgView_null).setVisibility(View.GONE);
      }

   }
}
