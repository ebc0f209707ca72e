/*
 * Binds one subject cell in the teacher report grid. The label is this cell's own subjectName. The
 * counts are rebuilt by scanning every subject of the report at index position and adding the
 * values of each subject whose name, looked up in subjectNames, equals this cell's name. The
 * resulting praise and criticism totals decide which count and icon views appear, with a neutral
 * icon when neither is positive. Because the sums live on the shared activity, each bind resets
 * them before scanning.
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

/**
 * Grid cell for one subject of the report at index position. The totals are written to the
 * activity's praiseTotal and criticismTotal fields, not kept in locals.
 */
class TeacherSubjectGridAdapter extends BaseListAdapter<PerformanceReportSubject> {
   /**
    * Holds the report adapter only to reach its activity, which supplies the reports,
    * subjectNames, icon URLs and the total fields.
    */
   final BehaviorTeacherCheckActivity.ReportAdapter activityHolder;
   /**
    * Index into activity.reports of the report this grid belongs to; it must still be in range
    * whenever a cell binds.
    */
   final int position;

   TeacherSubjectGridAdapter(BehaviorTeacherCheckActivity.ReportAdapter reportAdapter, Context context, int layoutId, List<PerformanceReportSubject> items, int position) {
      super(context, layoutId, items);
      this.activityHolder = reportAdapter;
      this.position = position;
   }

   @Override
   protected void convert(ViewHolder holder, PerformanceReportSubject subject) {
      holder.setText(R.id.tv_behavior_grid_item, subject.subjectName);
      // The reset is needed because the totals are activity fields shared by all cells; without
      // it, the previous cell's sums would carry into this one.
      this.activityHolder.activity.praiseTotal = 0;
      this.activityHolder.activity.criticismTotal = 0;
      Iterator subjectIterator = this.activityHolder.activity.reports.get(this.position).subjects.iterator();

      while(subjectIterator.hasNext()) {
         PerformanceReportSubject reportSubject = (PerformanceReportSubject)subjectIterator.next();
         // Subjects are matched by name, not by id, so several ids that map to the same name all
         // add into one cell. A null subjectNames map or a missing entry skips the subject.
         if(this.activityHolder.activity.subjectNames != null && this.activityHolder.activity.subjectNames.get(reportSubject.subjectId) != null && this.activityHolder.activity.subjectNames.get(reportSubject.subjectId).equals(subject.subjectName)) {
            Iterator valueIterator = reportSubject.values.iterator();

            while(valueIterator.hasNext()) {
               // Each value of a matched subject is added whatever its sign, unlike the parent
               // grid. For example, type-1 values 3 and -2 give a praiseTotal of 1.
               PerformanceReportValue performanceReportValue = (PerformanceReportValue)valueIterator.next();
               // type 1 counts praise, type 2 counts criticism
               if(performanceReportValue.type == 1) {
                  BehaviorTeacherCheckActivity activity = this.activityHolder.activity;
                  int total = this.activityHolder.activity.praiseTotal;
                  activity.praiseTotal = performanceReportValue.value + total;
               } else if(performanceReportValue.type == 2) {
                  BehaviorTeacherCheckActivity activity = this.activityHolder.activity;
                  int total = this.activityHolder.activity.criticismTotal;
                  activity.criticismTotal = performanceReportValue.value + total;
               }
            }
         }
      }

      // A total of zero or below hides its count and icon. For example, praise values 2 and -2
      // hide the praise views.
      if(this.activityHolder.activity.praiseTotal > 0) {
         ((UrlImageView)holder.getView(R.id.imgView_container1)).loadImage(this.activityHolder.activity.goodIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.smaile);
         holder.setText(R.id.tv_container1, "" + this.activityHolder.activity.praiseTotal);
         holder.getView(R.id.tv_container1).setVisibility(View.VISIBLE);
         holder.getView(R.id.imgView_container1).setVisibility(View.VISIBLE);
      } else {
         holder.getView(R.id.tv_container1).setVisibility(View.GONE);
         holder.getView(R.id.imgView_container1).setVisibility(View.GONE);
      }

      // Criticism mirrors praise, using the second container, badIconUrl and R.drawable.sad.
      if(this.activityHolder.activity.criticismTotal > 0) {
         ((UrlImageView)holder.getView(R.id.imgView_container2)).loadImage(this.activityHolder.activity.badIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.sad);
         holder.setText(R.id.tv_container2, "" + this.activityHolder.activity.criticismTotal);
         holder.getView(R.id.tv_container2).setVisibility(View.VISIBLE);
         holder.getView(R.id.imgView_container2).setVisibility(View.VISIBLE);
      } else {
         holder.getView(R.id.tv_container2).setVisibility(View.GONE);
         holder.getView(R.id.imgView_container2).setVisibility(View.GONE);
      }

      // The neutral icon shows only when neither total is positive, which can include negative
      // sums.
      if(this.activityHolder.activity.praiseTotal <= 0 && this.activityHolder.activity.criticismTotal <= 0) {
         ((UrlImageView)holder.getView(R.id.imgView_null)).loadImage(this.activityHolder.activity.normalIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.neutral);
         holder.getView(R.id.imgView_null).setVisibility(View.VISIBLE);
      } else {
         holder.getView(R.id.imgView_null).setVisibility(View.GONE);
      }

   }
}
