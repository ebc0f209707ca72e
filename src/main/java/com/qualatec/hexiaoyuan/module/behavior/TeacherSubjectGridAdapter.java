package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;
import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.PerformanceReport;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.PerformanceReportValue;

import java.util.Iterator;
import java.util.List;

/**
 * Grid cell for one subject of the report at index position. The totals are written to the
 * activity's praiseTotal and criticismTotal fields, not kept in locals.
 */
class TeacherSubjectGridAdapter extends BaseListAdapter<PerformanceReportSubject> {
   final BehaviorTeacherCheckActivity.ReportAdapter activityHolder;
   final int position;

   TeacherSubjectGridAdapter(BehaviorTeacherCheckActivity.ReportAdapter paramReportAdapter, Context paramContext, int paramInt, List<PerformanceReportSubject> paramList, int paramInt1) {
      super(paramContext, paramInt, paramList);
      this.activityHolder = paramReportAdapter;
      this.position = paramInt1;
   }

   @Override
   protected void convert(ViewHolder paramViewHolder, PerformanceReportSubject paramPerformanceReportSubject) {
      paramViewHolder.setText(R.id.tv_behavior_grid_item, paramPerformanceReportSubject.subjectName);
      // Both fields are reset on every bind. After binding they hold the totals of whichever cell
      // was bound last.
      this.activityHolder.activity.praiseTotal = 0;
      this.activityHolder.activity.criticismTotal = 0;
      // The totals are read from reports.get(position), matched by name, not from the subject
      // passed in.
      Iterator localIterator = ((PerformanceReport)this.activityHolder.activity.reports.get(this.position)).subjects.iterator();

      while(localIterator.hasNext()) {
         PerformanceReportSubject localPerformanceReportSubject = (PerformanceReportSubject)localIterator.next();
         // A subject matches when subjectNames maps its id to this cell's subjectName. A null map
         // or a missing name means no match. Subjects that share a name add into the same totals.
         if(this.activityHolder.activity.subjectNames != null && this.activityHolder.activity.subjectNames.get(localPerformanceReportSubject.subjectId) != null && ((String)this.activityHolder.activity.subjectNames.get(localPerformanceReportSubject.subjectId)).equals(paramPerformanceReportSubject.subjectName)) {
            // A matching subject must have a non-null values list.
            Iterator localIterator1 = localPerformanceReportSubject.values.iterator();

            while(localIterator1.hasNext()) {
               PerformanceReportValue localPerformanceReportValue = (PerformanceReportValue)localIterator1.next();
               // type 1 counts praise, type 2 counts criticism
               if(localPerformanceReportValue.type == 1) {
                  BehaviorTeacherCheckActivity localBehaviorTeacherCheckActivity = this.activityHolder.activity;
                  int i = this.activityHolder.activity.praiseTotal;
                  // Every value is added, including zero and negatives. Example: type-1 values 3
                  // and -1 give 2.
                  localBehaviorTeacherCheckActivity.praiseTotal = localPerformanceReportValue.value + i;
               } else if(localPerformanceReportValue.type == 2) {
                  BehaviorTeacherCheckActivity localBehaviorTeacherCheckActivity = this.activityHolder.activity;
                  int i = this.activityHolder.activity.criticismTotal;
                  localBehaviorTeacherCheckActivity.criticismTotal = localPerformanceReportValue.value + i;
               }
            }
         }
      }

      if(this.activityHolder.activity.praiseTotal > 0) {
         ((UrlImageView)paramViewHolder.getView(R.id.imgView_container1)).loadImage(this.activityHolder.activity.goodIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.smaile);
         paramViewHolder.setText(R.id.tv_container1, "" + this.activityHolder.activity.praiseTotal);
         paramViewHolder.getView(R.id.tv_container1).setVisibility(View.VISIBLE);
         paramViewHolder.getView(R.id.imgView_container1).setVisibility(View.VISIBLE);
      } else {
         // 8 is View.GONE.
         paramViewHolder.getView(R.id.tv_container1).setVisibility(8);
         paramViewHolder.getView(R.id.imgView_container1).setVisibility(8);
      }

      if(this.activityHolder.activity.criticismTotal > 0) {
         ((UrlImageView)paramViewHolder.getView(R.id.imgView_container2)).loadImage(this.activityHolder.activity.badIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.sad);
         paramViewHolder.setText(R.id.tv_container2, "" + this.activityHolder.activity.criticismTotal);
         paramViewHolder.getView(R.id.tv_container2).setVisibility(View.VISIBLE);
         paramViewHolder.getView(R.id.imgView_container2).setVisibility(View.VISIBLE);
      } else {
         paramViewHolder.getView(R.id.tv_container2).setVisibility(8);
         paramViewHolder.getView(R.id.imgView_container2).setVisibility(8);
      }

      // The neutral icon appears only when neither total is positive.
      if(this.activityHolder.activity.praiseTotal <= 0 && this.activityHolder.activity.criticismTotal <= 0) {
         ((UrlImageView)paramViewHolder.getView(R.id.imgView_null)).loadImage(this.activityHolder.activity.normalIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.neutral);
         paramViewHolder.getView(R.id.imgView_null).setVisibility(View.VISIBLE);
      } else {
         paramViewHolder.getView(R.id.imgView_null).setVisibility(View.GONE);
      }

   }
}
