/*
 * Base screen for marking students in the classes a subclass chooses through selectedClassIds, one
 * class per ViewPager page, each a grid of student names colored by a checked flag.
 * loadClassesAndStudents reads ClassInfoCache from initViews and again after a config fetch,
 * rebuilding the student lists with every check cleared. Pages cannot be swiped, so switching goes
 * through selectPage, which the title dropdown's ClassPopupSelector calls; the page change
 * listener then updates selectedIndex and calls onPageChanged. Subclasses change checks, then call
 * refreshCurrentPage to update the summary and grid.
 */
package com.qualatec.hexiaoyuan.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.utils.PopupUtils;
import com.qualatec.hexiaoyuan.view.LineGridView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级反馈。通过title的dropdown允许用户切换班级。
 * 泛型为要修改的业务实体
 */
public abstract class ClassFeedbackActivity<T> extends TitleBarActivity {

    private ViewPager viewPager;
    protected List<ClassInfo> classes;
    /**
     * Rebuilt on each load and keyed by class id, with one list per entry in classes; grid
     * adapters and updateSummary read these same lists.
     */
    protected android.util.LongSparseArray<List<StudentItem>> studentsByClassId;//班级id与学生列表的对应
    /**
     * Grid views indexed by page position; slots for pages not yet instantiated or already
     * destroyed hold null.
     */
    private List<View> pageViews = new ArrayList<View>();//各班级的视图
    protected List<String> selectedClassIds;//该成员变量必须在各个子类的initData中被赋值
    protected int selectedIndex;
    private ClassPagerAdapter pagerAdapter;
    private TextView summaryView;
    protected android.util.LongSparseArray<List<StudentItem>> studentCache;

    @Override
    public void setupTitle() {
        showBackButton();
        // The dropdown only appears with two or more classes, matching the check in onTitleClick.
        if (CollectionUtils.isNotEmpty(classes)) {
            if (classes.size() > 1) {
                showTitleDropdownIcon();
            }
            setTitleText(classes.get(0).className);//默认第一个
        } else {
            setTitleText(getString(R.string.homework_feedback));
        }
    }

    public abstract void setData(T data);

    /**
     * initData里，必须对selectedClassIds赋值
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Subclass initData must call this so that classes exists before initViews triggers the
        // first load.
        classes = new ArrayList<ClassInfo>();
        studentCache = new android.util.LongSparseArray<List<StudentItem>>();
    }

    /**
     * 刷新数据：班级、班级学生
     */
    private void refreshData() {
        if (loadClassesAndStudents()) {
            onPageChanged();
        }
    }

    /**
     * 加载班级、班级学生数据
     */
    private boolean loadClassesAndStudents() {
        boolean ret = false;
        List<ClassInfo> classList = ClassInfoCache.getInstance().getClassList();
        // Replaced even when the cache list is empty, in which case no class lists exist and the
        // method returns false.
        studentsByClassId = new android.util.LongSparseArray<List<StudentItem>>();
        if (CollectionUtils.isNotEmpty(classList)) {
            classes.clear();
            //班级成员赋值
            for (ClassInfo info : classList) {
                // Matching is by string, so a class id of 1203 is selected only if
                // selectedClassIds holds exactly "1203".
                if (selectedClassIds.contains("" + info.getClassId())) {
                    classes.add(info);
                    //初始化班级学生列表
                    studentsByClassId.put(info.classId, new ArrayList<StudentItem>());
                }
            }
            //学生赋值
            for (ClassInfo info : classes) {
                List<StudentItem> cstu = studentsByClassId.get(info.classId);
                List<Student> stuAir = ClassInfoCache.getInstance().getStudents(info.classId);
                // A class with no cached students keeps an empty list, giving an empty grid and a
                // total of 0 in the summary.
                if (stuAir != null) {
                    for (Student student : stuAir) {
                        cstu.add(new StudentItem(student, false));//初始化都是false
                    }
                }
            }
            //viewPager adapter
            if (!CollectionUtils.isEmpty(classes)) {
                // Setting the adapter again discards the old pages and builds one per class, so
                // each grid binds to the freshly created lists.
                viewPager.setAdapter(pagerAdapter);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.pager_homework_feedback);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // With swiping blocked, page changes come only from selectPage.
        viewPager.setOnTouchListener(new TouchBlocker(ClassFeedbackActivity.this));
        summaryView = (TextView) findViewById(R.id.tv_homework_feedback_check_summary);
        pagerAdapter = new ClassPagerAdapter();

        // The first load happens here, after viewPager and pagerAdapter exist, because loading
        // installs the adapter.
        refreshData();
    }

    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);
        if (classes.size() > 1) {
            PopupUtils.showListPopup(v, classes, R.layout.item_behavior_check_title_pop_item,
                    new ClassPopupSelector(ClassFeedbackActivity.this));
        }
    }

    public abstract int getItemLayoutId();

    @Override
    public int getLayoutId() {
        return R.layout.activity_classnotice_feedback;
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public List<RequestType> getConfigTypes() {
        List<RequestType> types = new ArrayList<RequestType>();
        types.add(RequestType.UpdateClasInfo);
        return types;
    }

    void selectPage(int position) {
        selectedIndex = position;
        setTitleText(classes.get(position).className);
        // Jumps without animation; the resulting selection reaches PageChangeListener, which calls
        // onPageChanged.
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Call after changing checked flags on the current class's StudentItems; it recounts the
     * summary and redraws only that page's grid.
     */
    protected void refreshCurrentPage() {
        //更新统计数据
        updateSummary(selectedIndex);
        //更新当前班级adapter
        LineGridView grid = (LineGridView)pageViews.get(selectedIndex);
        ((BaseAdapter)grid.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onConfigLoaded() {
        // Reloads from the cache once a config fetch actually ran and succeeded, which resets
        // every checked flag to false.
        refreshData();
    }

    public abstract String getSummaryFormat();

    public abstract void onPageChanged();

    /**
     * Pairs a student with the mark state that the grid colors and updateSummary counts.
     */
    public class StudentItem {
        public Student student;
        public boolean checked;

        StudentItem(Student student, boolean checked) {
            this.student = student;
            this.checked = checked;
        }
    }

    private class StudentGridAdapter extends BaseListAdapter<StudentItem> {

        public StudentGridAdapter(Context context, int layoutResId, List<StudentItem> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder holder, StudentItem item) {
            // The cast requires the item view held by the ViewHolder to be a TextView.
            TextView tv = (TextView) holder.getView();
            tv.setText(item.student.studentName);
            if (item.checked) {
                tv.setTextColor(getResources().getColor(R.color.homework_check));
            } else {
                tv.setTextColor(getResources().getColor(R.color.homework_time));
            }
        }
    }

    private class ClassPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View page = (View) object;
            container.removeView(page);
            // Clears the slot only if it still holds this page's grid, so a newer page at the same
            // position is kept.
            if (position < pageViews.size()
                    && pageViews.get(position) == page.findViewById(R.id.gridView_homework_feedback)) {
                pageViews.set(position, null);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(ClassFeedbackActivity.this, R.layout.pager_homework_feedback, null);
            LineGridView gridView = (LineGridView) v.findViewById(R.id.gridView_homework_feedback);
            long classId = classes.get(position).getClassId();
            BaseListAdapter<StudentItem> adapter = new StudentGridAdapter(ClassFeedbackActivity.this,
                    R.layout.item_grid_homework_feedback, studentsByClassId.get(classId));
            gridView.setAdapter(adapter);
            // Pads with nulls so set can address any position, e.g. instantiating position 2 into
            // an empty list adds three slots.
            while (pageViews.size() <= position) {
                pageViews.add(null);
            }
            pageViews.set(position, gridView);
            container.addView(v);
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return classes.get(position).className;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            selectedIndex = arg0;
            onPageChanged();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    private void updateSummary(int index) {
        if (classes.size() > index) {
            long classId = classes.get(index).classId;
            List<StudentItem> classStudent = studentsByClassId.get(classId);
            int totalSize = classStudent.size();
            int checkSize = 0;
            for (StudentItem item : classStudent) {
                if (item.checked) {
                    checkSize++;
                }
            }
            // The subclass format gets the checked count then the total, e.g. "%d/%d" with 3 of 40
            // checked gives "3/40".
            summaryView.setText(String.format(getSummaryFormat(), checkSize, totalSize));
        }
    }

}
