/*
 * Specializes the student picker for classes that have no seat numbers. It builds a StudentAdapter
 * over the inherited student list and answers isSelectable from the positions that adapter marked
 * as lacking an id. It sends recordList through the list endpoint. The adapter binds each row's
 * name, check state, clickability and record counts, so isSelectable works only after
 * createAdapter has stored the adapter.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.behavior.bean.StudentBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 行为登记(班级学生没有座号时)：与 SelectStudentActivity 相同，只是行上不显示座号；
 * 没有学生id的行不能选。
 */
public class SelectStudentsActivity extends SelectStudentActivity {

    private StudentAdapter studentAdapter;

    @Override
    BaseAdapter createAdapter() {
        // Kept in a field because isSelectable reads its unselectableItems.
        studentAdapter = new StudentAdapter(this, R.layout.item_select_student, students);
        return studentAdapter;
    }

    @Override
    boolean isSelectable(int position) {
        // The int position is boxed, so contains compares values against the stored positions.
        return !studentAdapter.unselectableItems.contains(position);
    }

    @Override
    void submitRecords() {
        ApiClient.getInstance().sendRecordPerformanceList(new SelectStudentsRecordCallback(this), recordList);
    }

    class StudentAdapter extends BaseListAdapter<StudentBean> {
        static final String TAG = "SelectStudentsActivity.StudentAdapter";
        /**
         * The outer activity, read when binding for checkedPositions and showRecords.
         */
        final SelectStudentsActivity activity = SelectStudentsActivity.this;
        /**
         * 不能选的行的位置
         */
        final List<Integer> unselectableItems = new ArrayList<Integer>();

        StudentAdapter(Context context, int layoutId, List<StudentBean> items) {
            super(context, layoutId, items);
            // Unselectable positions are computed once, from the list as it is at construction;
            // later changes to the list are not reflected here. Example: ids [12, 0, 7] give
            // unselectableItems [1].
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).studentId <= 0) {
                    unselectableItems.add(i);
                }
            }
        }

        @Override
        protected void convert(ViewHolder holder, StudentBean student) {
            int position = holder.getPosition();
            holder.setText(R.id.student_name, student.name);
            // Blanked because this variant shows no seat number.
            holder.setText(R.id.student_number, "");
            CheckBox checkBox = (CheckBox) holder.getView(R.id.chk_choose_name);
            // Check state comes from the activity's checkedPositions on every bind, not from the
            // CheckBox itself.
            checkBox.setChecked(activity.checkedPositions.contains(position));
            boolean selectable = !unselectableItems.contains(position);
            checkBox.setEnabled(selectable);
            // A null listener leaves an unselectable row with no click handler, and its CheckBox
            // is also disabled.
            holder.getView(R.id.ll_item_choose_name).setOnClickListener(
                    selectable ? new StudentsCheckClickListener(this, checkBox, position) : null);
            // Index 0 holds the flower views and index 1 the sad views, in the same order in both
            // arrays given to showRecords.
            UrlImageView[] imageViews = {(UrlImageView) holder.getView(R.id.imgView_behavior_register_flower),
                    (UrlImageView) holder.getView(R.id.imgView_behavior_register_sad)};
            TextView[] textViews = {(TextView) holder.getView(R.id.tv_behavior_register_flower),
                    (TextView) holder.getView(R.id.tv_behavior_register_sad)};
            activity.showRecords(student.studentId, imageViews, textViews);
        }
    }
}
