/*
 * Shows a teacher the behavior report for one class as an expandable list with one group per
 * student. Each group row totals praise (type 1) and criticism (type 2) counts, and its single
 * child row shows the class's configured subjects in a grid, with the teacher's comments. initData
 * picks the first class, looks up its behavior config and loads its report. loadReport first
 * replays today's cached response, then requests a fresh one from the server, and both go to the
 * same kind of subscriber. The current class id is the shared state: switching through the title
 * popup, or returning with result 101 from the register screen, resets it, refreshes config and
 * subject names, and reloads. The id is also stored under CLASS_MEMORY_KEY, so a class picked on
 * the register screen carries back here.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.base.CacheManager;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.DateUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.AppConstants;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.account.config.type.PerformanceConfigCache;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.PopupUtils;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.view.AnimatedExpandableListView;
import com.qualatec.hexiaoyuan.view.LineGridView;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.GetPerformanceReportRsp;
import com.qualatec.thrift.cloudcampus.PerformanceReport;
import com.qualatec.thrift.cloudcampus.PerformanceReportConfig;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.PerformanceReportValue;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.Student;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 教师行为评价查看界面
 *
 */
public class BehaviorTeacherCheckActivity extends TitleBarActivity {
    private LayoutInflater inflater;
    /**
     * Number of columns in the subject grid of each expanded student row.
     */
    private int columnCount = 4;

    @ViewInject(R.id.teacher_behavior_list)
    AnimatedExpandableListView listView;
    @ViewInject(R.id.empty_view_fl)
    private View emptyView;
    @ViewInject(R.id.behavior_headview)
    private View headView;

    ReportAdapter adapter;


    /**
     * Behavior config of the current class, looked up by class id in PerformanceConfigCache. It is
     * null when no config exists for that class, and then the grid receives an empty subject list.
     */
    private PerformanceReportConfig config;

    /**
     * One report per student, read directly by the adapter, so group positions are indexes into
     * this list. initData starts it as an empty list.
     */
    List<PerformanceReport> reports;
    /**
     * These icon URLs are set as a side effect of buildValueMap: praise from value type 1,
     * criticism from type 2, neutral from the config's default operation type. The image views
     * fall back to bundled drawables.
     */
    String goodIconUrl;
    String badIconUrl;
    String normalIconUrl;

    /**
     * Class whose report is shown. It is also the suffix of the cache key and the class handed to
     * the register screen. It stays 0 when initData finds no classes.
     */
    long currentClassId;

    List<ClassInfo> classList;


    static final String TAG = BehaviorTeacherCheckActivity.class.getSimpleName();
    /**
     * Date-based prefix set in initData. Every full key appends currentClassId to it.
     */
    private String cacheKey = null;


    @Override
    public int getLayoutId() {
        return R.layout.activity_behavior_teacher;
    }

    @OnClick(R.id.behavior_register)
    private void onRegisterClick(View view) {
        openRegister();
    }

    @Override
    public List<RequestType> getConfigTypes() {
        List<RequestType> types = new ArrayList<>();
        types.add(RequestType.UpdateBehavior);
        types.add(RequestType.UpdateClasInfo);
        return types;
    }

    @Override
    public void setupTitle() {

        if (ClassInfoCache.getInstance().getClassInfo(currentClassId) != null) {
            setTitleText(ClassInfoCache.getInstance().getClassInfo(currentClassId).className);
        } else {
            setTitleText("一年级一班");
        }

        if(Role.Teacher.getValue() == AccountManager.getInstance().getRole().getValue()){
            setRightText(R.string.behavior_title_register);
        }else{
            setRightText(R.string.behavior_title_register);
        }

        if (classList != null && classList.size() > 1) {
            showTitleDropdownIcon();
        }
        showBackButton();
    }

    @Override
    public void initViews() {

        UrlImageView goodView = (UrlImageView) headView.findViewById(R.id.behavior_good);
        goodView.loadImage(goodIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.smaile);

        UrlImageView normalView = (UrlImageView) headView.findViewById(R.id.behavior_normal);
        normalView.loadImage(normalIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.neutral);

        UrlImageView badView = (UrlImageView) headView.findViewById(R.id.behavior_bad);
        badView.loadImage(badIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.sad);


        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Subject names are rebuilt from config here, in switchClass and in onActivityResult, and
        // only when config is non-null.
        if (config != null) {
            subjectNames = buildSubjectNames(config);
        }

        // Without a subject list no adapter is attached, so the list stays empty and group clicks
        // have no listener.
        if (config != null && config.subjectList != null) {
            adapter = new ReportAdapter(this);
            listView.setAdapter(adapter);
            listView.setGroupIndicator(null);
            listView.setOnGroupClickListener(new TeacherGroupClickListener(this));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The key holds today's date, so a cached report is read back only on the day it was
        // stored; older entries are never looked up. The class id is added where it is used.
        cacheKey = TAG + DateUtils.getToday();
        reports = new ArrayList<>();
        classList = ClassInfoCache.getInstance().getClassList();

        // A class is chosen, remembered and loaded only when at least one class exists. Otherwise
        // currentClassId stays 0 and no report is requested.
        if (CollectionUtils.isNotEmpty(classList)) {
            currentClassId = classList.get(0).getClassId();   //强制查看第一个班级
            // Stored so that onActivityResult reads back this class, unless the register screen
            // stores a different one first.
            PreferenceUtil.put(this, AppConstants.CLASS_MEMORY_KEY, currentClassId);
            if (PerformanceConfigCache.getInstance().getBehaviorConfigs() != null) {
                config = PerformanceConfigCache.getInstance().getBehaviorConfigs().get(currentClassId);
            }
            loadReport();
        }
        // The map is built only once. Building it also fills the three icon URLs that initViews
        // and the group rows load.
        if (valueMap == null) {
            valueMap = buildValueMap(currentClassId);
        }
    }

    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);
        // The popup lists every class, not only active ones. Picking an entry is handled by
        // TeacherClassListCallback.
        if (classList.size() > 1) {
            PopupUtils.showListPopup(v, classList, R.layout.item_behavior_check_title_pop_item, new TeacherClassListCallback(this));
        }
    }

    @Override
    public void onRightClick(View v) {
        openRegister();
    }

    private void openRegister() {
        // Registration opens only for classes in the active set; any other class gets a toast
        // instead. The request code 101 is never checked on return, because onActivityResult
        // reacts to result code 101 instead.
        if (ClassInfoCache.getInstance().getActiveClassIds().contains(currentClassId)) {
            Intent i = new Intent(BehaviorTeacherCheckActivity.this, BehaviorTeacherRegisterActivity.class);
            i.putExtra("currentClass", currentClassId);
            startActivityForResult(i, 101);
        } else {
            ToastUtils.show(R.string.can_not_register_graduated_class);
        }
    }

    final void refreshEmptyView() {
        // Shows the empty placeholder and hides the icon header when reports is null or empty, and
        // does the reverse otherwise.
        if (CollectionUtils.isEmpty(reports)) {
            emptyView.setVisibility(View.VISIBLE);
            headView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position indexes classList in the order the title popup shows it. Without a configs map,
     * config becomes null and subjectNames keeps the previous class's names. The new id is then
     * remembered and its report reloaded.
     */
    void switchClass(int position) {
        currentClassId = classList.get(position).classId;
        config = PerformanceConfigCache.getInstance().getBehaviorConfigs() != null
                ? PerformanceConfigCache.getInstance().getBehaviorConfigs().get(currentClassId) : null;
        if (config != null) {
            subjectNames = buildSubjectNames(config);
        }
        setTitleText(classList.get(position).className);
        PreferenceUtil.put(this, AppConstants.CLASS_MEMORY_KEY, currentClassId);
        loadReport();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 arrives when the register screen closes after its own child returned 101. The
        // class is read from the remembered preference, with the first class as the default. That
        // way a class switched to on the register screen becomes current here.
        if (resultCode == 101) {

            currentClassId = (Long) PreferenceUtil.get(this, AppConstants.CLASS_MEMORY_KEY, Long.valueOf(classList.get(0).getClassId()));

            config = PerformanceConfigCache.getInstance().getBehaviorConfig(currentClassId);
            if (config != null) {
                subjectNames = buildSubjectNames(config);
            }
            // The title changes only when the remembered id matches a class in the list; otherwise
            // the old title stays.
            for (int i = 0; i < classList.size(); i++) {
                if (classList.get(i).classId == currentClassId) {
                    setTitleText(classList.get(i).className);
                    break;
                }
            }
            loadReport();

        }
    }

    /**
     * Each group is one report, that is one student, and always has exactly one child. getChild
     * therefore ignores childPosition and returns the same report as the group. Group and child
     * ids are simply their positions.
     */
    class ReportAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        final BehaviorTeacherCheckActivity activity = BehaviorTeacherCheckActivity.this;
        private LayoutInflater inflater;
        private Context context;

        public ReportAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public PerformanceReport getReport(int groupPosition, int childPosition) {
            return reports.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getReport(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getStudent(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_behavior_teacher_spread, parent, false);
            }
            // Without a config the grid receives an empty list and shows no cells.
            List<PerformanceReportSubject> subjects = config != null ? config.subjectList : new ArrayList<PerformanceReportSubject>();
            LineGridView gridView = (LineGridView) convertView.findViewById(R.id.gridView_behavior_spread);
            TextView comentsView = (TextView) convertView.findViewById(R.id.comments_text);
            LinearLayout comentsLayout = (LinearLayout) convertView.findViewById(R.id.comments_lay);
            // The comments block is hidden when the report's comment text is empty.
            if (CollectionUtils.isEmpty(reports.get(groupPosition).comments)) {
                comentsLayout.setVisibility(View.GONE);
            } else {
                comentsLayout.setVisibility(View.VISIBLE);
                comentsView.setText(reports.get(groupPosition).comments);
            }

            gridView.setColumnWidth(ScreenUtils.getColumnWidth(3));
            gridView.setNumColumns(columnCount);

            gridView.setAdapter(new TeacherSubjectGridAdapter(this, BehaviorTeacherCheckActivity.this, R.layout.item_linegrid_behavior, subjects, groupPosition));
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return 1;
        }

        public Student getStudent(int groupPosition) {
            return reports.get(groupPosition).student;
        }

        @Override
        public int getGroupCount() {
            return reports != null ? reports.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The holder is stored as the row's tag, so a recycled row reuses its looked-up views
            // instead of calling findViewById again.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_behavior_teacher, parent, false);
                holder.studentNumberView = (TextView) convertView.findViewById(R.id.stu_number);
                holder.nameView = (TextView) convertView.findViewById(R.id.stu_name);
                holder.smileCountView = (TextView) convertView.findViewById(R.id.smile_count);
                holder.sadCountView = (TextView) convertView.findViewById(R.id.sad_count);
                holder.smileIconView = (UrlImageView) convertView.findViewById(R.id.smile_icon);
                holder.sadIconView = (UrlImageView) convertView.findViewById(R.id.sad_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Totals add up value counts across every subject in the report. Type 1 goes to
            // praise, type 2 goes to criticism, and other types are ignored. For example, subjects
            // {type 1: 3, type 2: 1} and {type 1: 2} give praise 5 and criticism 1.
            int goodTotleCount = 0;
            int badTotleCount = 0;
            if (reports != null && reports.get(groupPosition).subjects != null) {
                for (PerformanceReportSubject subject : reports.get(groupPosition).subjects) {
                    for (PerformanceReportValue value : subject.values) {
                        if (value.type == 1) {
                            goodTotleCount += value.value;
                        } else if (value.type == 2) {
                            badTotleCount += value.value;
                        }
                    }
                }
            }
            // Name and seat are set only when the report has a student. The seat label is hidden
            // when its text is empty.
            if (reports != null && reports.get(groupPosition) != null && reports.get(groupPosition).student != null) {
                Student student = reports.get(groupPosition).student;
                holder.nameView.setText(student.getStudentName());
                if (CollectionUtils.isEmpty(student.getSeatName())) {
                    holder.studentNumberView.setVisibility(View.GONE);
                } else {
                    holder.studentNumberView.setVisibility(View.VISIBLE);
                }
                holder.studentNumberView.setText(student.getSeatName());
            }
            // Counts are turned into strings, so an integer is never mistaken for a string
            // resource id.
            holder.smileCountView.setText(goodTotleCount + "");
            holder.sadCountView.setText(badTotleCount + "");
            holder.smileIconView.loadImage(goodIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.smaile);
            holder.sadIconView.loadImage(badIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.sad);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Holds the group row's views once they are looked up.
     */
    private static class ViewHolder {
        TextView studentNumberView;
        TextView nameView;
        TextView smileCountView;
        TextView sadCountView;
        UrlImageView smileIconView;
        UrlImageView sadIconView;
    }

    /**
     * Maps subjectId to subject name for the current config.
     */
    SparseArray<String> subjectNames;

    /**
     * 根据报表中的subject_id构造subject_name
     */
    public SparseArray<String> buildSubjectNames(PerformanceReportConfig config) {
        SparseArray<String> names = new SparseArray<String>();
        if (config != null && config.getSubjectList() != null) {
            for (int i = 0; i < config.getSubjectList().size(); i++) {
                PerformanceReportSubject subject = config.getSubjectList().get(i);
                // A repeated subjectId keeps the last name put. A null config, or one without
                // subjects, yields an empty map.
                names.put(subject.subjectId, subject.getSubjectName());
            }
        }
        return names;
    }

    /**
     * Maps value type to its value definition, built once in initData.
     */
    private SparseArray<PerformanceReportValue> valueMap;

    /**
     * Reads the config from the cache by the given id rather than from the config field. The value
     * types come from the first subject's supportValues only, so the map covers just what that
     * subject supports. A repeated type replaces the earlier entry, and the last type 1 or type 2
     * seen sets the icon URL.
     */
    public SparseArray<PerformanceReportValue> buildValueMap(long currentClassId) {
        SparseArray<PerformanceReportValue> valueMap = new SparseArray<>();
        PerformanceReportConfig config = PerformanceConfigCache.getInstance().getBehaviorConfig(currentClassId);
        if (config != null && config.defaultOperationType != null) {
            normalIconUrl = config.defaultOperationType.iconPresentationURL;
        }

        if (config != null && CollectionUtils.isNotEmpty(config.subjectList)) {
            List<PerformanceReportValue> values = config.subjectList.get(0).supportValues;
            for (PerformanceReportValue value : values) {
                valueMap.put(value.type, value);
                if (value.type == 1) {
                    goodIconUrl = value.iconPresentationURL;
                } else if (value.type == 2) {
                    badIconUrl = value.getIconPresentationURL();
                }
            }
        }
        return valueMap;
    }


    int praiseTotal = 0;
    int criticismTotal = 0;

    /*************************************** 网络请求部分 ***************************************/

    private void loadReport() {
        // Today's cached response for the class is delivered first, then the server request is
        // sent. Both results go through the same load subscriber type.
        loadCachedReport();
        fetchReport();
    }

    private void loadCachedReport() {
        Observable<GetPerformanceReportRsp> cacheObservable = getCachedObservable();
        cacheObservable.compose(RxSchedulers.<GetPerformanceReportRsp>transformer())
                .cast(GetPerformanceReportRsp.class)
                .subscribe(new ReportLoadAction(this),
                        new ReportErrorAction(this));
    }

    private void fetchReport() {
        // The loading dialog is shown before the request. Closing it is left to the subscribers.
        DialogManager.getInstance().showLoading("正在加载数据", getSupportFragmentManager());
        ApiClient.getInstance().requestPerformanceReport(currentClassId)
                .compose(RxSchedulers.<GetPerformanceReportRsp>transformer())
                .cast(GetPerformanceReportRsp.class)
                .subscribe(new ReportLoadAndHideAction(this),
                        new ReportLoadErrorAction(this));
    }

    void cacheReport(GetPerformanceReportRsp rsp) {
        // Stores the response under the same key getCachedObservable reads: TAG + today's date
        // string + class id, for example class 12. The lifetime argument is 24 * 60 * 60 = 86400.
        CacheManager.get(this).put(cacheKey + currentClassId, rsp, 24 * 60 * 60);
    }

    private Observable<GetPerformanceReportRsp> getCachedObservable() {
        // The cache is read at the moment of the call, not on subscription, and the result is
        // wrapped in a single-value Observable.
        return Observable.just(CacheManager.get(this).getAsObject(cacheKey + currentClassId)).cast(GetPerformanceReportRsp.class);
    }

    private void loadNextPage() {
        DialogManager.getInstance().showLoading("正在加载数据", getSupportFragmentManager());
        CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext("report", AccountManager.getInstance().getUserId());
        CommonPageContext pageContext = null;
        if (commonPageContextBean != null) {
            pageContext = commonPageContextBean.context;
        }
        ApiClient.getInstance().sendPerformanceReport(new TeacherReportCallback(this), currentClassId, null, pageContext == null ? null : pageContext);
    }

}
