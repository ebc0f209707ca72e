/*
 * Shows a student or parent the performance reports for one class as a paged, pull-to-refresh
 * list. initData reads the cached behavior config into a map of value types plus good, bad and
 * neutral icon URLs, restores a saved page context and picks the class id; initViews then shows
 * the icons and, only when config and value map exist, builds the adapter and the PagedLoader. As
 * the loader's data source, the activity requests pages through load, writes them to a local table
 * with saveRefreshed and saveLoaded, and counts them with getTotalCount. The empty view replaces
 * header and list whenever dataList is empty.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.account.config.type.PerformanceConfigCache;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.module.behavior.bean.ChildPerformanceReportBean;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.PerformanceReportConfig;
import com.qualatec.thrift.cloudcampus.PerformanceReportSubject;
import com.qualatec.thrift.cloudcampus.PerformanceReportValue;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.hexiaoyuan.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长端 《行为报告》
 */
public class BehaviorParentReportAcitivity extends TitleBarActivity implements PagedLoader.DataSource<ChildPerformanceReportBean> {
    @ViewInject(R.id.parents_behavior_list)
    private XListView listView;
    @ViewInject(R.id.empty_view_fl)
    private View emptyView;
    @ViewInject(R.id.behavior_headview)
    private View headView;

    private long classId;

    private BaseListAdapter adapter;
    /**
     * 列表数据
     */
    private List<ChildPerformanceReportBean> dataList;

    private SparseArray<PerformanceReportValue> valueMap;
    SparseArray<String> subjectNames;
    private List<ClassInfo> classList;

    /**
     * 列表分页加载逻辑封装
     */
    private PagedLoader<ChildPerformanceReportBean> listHelper;
    private BaseDao<ChildPerformanceReportBean, Void> dataStore;

    String goodIconUrl;
    String badIconUrl;
    String normalIconUrl;
    /**
     * Evaluated at construction with the current uid, so the remembered class is kept per account.
     */
    private String classIdKey = "classidmemory" + AccountManager.getInstance().getUid();
    private PerformanceReportConfig config = null;

    @Override
    public void setupTitle() {
        showBackButton();
        Role role = AccountManager.getInstance().getRole();
        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        // Students see their nickName in the title and parents their familyName; other roles get
        // no title text.
        if (Role.Student.equals(role)) {
            setTitleText(userInfo.nickName + "的" + getResources().getString(R.string.homepage_usualperform));
        } else if (role.equals(Role.Parent)) {
            setTitleText(userInfo.familyName + "的" + getResources().getString(R.string.homepage_usualperform));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.behavior_parent_layout;
    }

    @Override
    public void initViews() {
        super.initViews();

        ((UrlImageView) headView.findViewById(R.id.behavior_good)).display(goodIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.smaile);
        ((UrlImageView) headView.findViewById(R.id.behavior_normal)).display(normalIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.neutral);
        ((UrlImageView) headView.findViewById(R.id.behavior_bad)).display(badIconUrl, ImageLoaderHelper.getPlainOptions(), R.drawable.sad);

        // Without config or value map no adapter or loader is created and dataList stays empty, so
        // updateEmptyState shows the empty view.
        if (config != null && valueMap != null) {
            subjectNames = buildSubjectNames(config);
            adapter = new ParentReportAdapter(this, this, R.layout.item_behavior_parents, dataList);
            // The adapter and the loader share dataList, the same list updateEmptyState checks.
            listHelper = new PagedLoader<>(this, listView, adapter, dataList);

            listView.setAdapter(adapter);
            listView.initLoadMore();
            listView.setPullRefreshEnable(true);
            listHelper.stopRefresh();
        }
        updateEmptyState();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 取本地的分页context 列表数据加载第一次调用 直接load(listener, true) true=刷新

        CommonPageContextBean bean = CommonPageContextBean.restorePageContext("report", AccountManager.getInstance().getUid());
        // Without a saved bean pageContext stays null, the same value load sends on a refresh.
        if (bean != null) {
            pageContext = bean.context;
        }
        // Besides returning the map, this sets the three icon URLs; it returns null when no
        // behavior config is cached.
        valueMap = buildValueMap();
        config = PerformanceConfigCache.getInstance().getCurrentBehaviorConfig();
        dataList = new ArrayList<ChildPerformanceReportBean>();
        dataStore = new BaseDao<>(ChildPerformanceReportBean.class);

        // Opening the report clears its pending plugin count and message marker.
        if (PluginHelper.hasNewCount(PluginType.PluginType_BehaveReport) || PluginHelper.hasNewMessage(MsgType.MsgType_BehaveReport)) {
            PluginHelper.clearCount(MsgType.MsgType_BehaveReport, PluginType.PluginType_BehaveReport);
        }

        classList = ClassInfoCache.getInstance().getClassList();
        if (CollectionUtils.isNotEmpty(classList)) {
            // Falls back to the first class's id when none was remembered; with no classes,
            // classId keeps its default of 0.
            classId = (Long) PreferenceUtil.get(this, classIdKey, Long.valueOf(classList.get(0).getClassId()));
        }
    }

    /**
     * 构建评价类型到评价值的映射，并记录好评/中立/差评的图标地址
     */
    public SparseArray<PerformanceReportValue> buildValueMap() {
        SparseArray<PerformanceReportValue> map = new SparseArray<>();
        PerformanceReportConfig config = PerformanceConfigCache.getInstance().getCurrentBehaviorConfig();
        if (config != null) {
            // Value types and icons are taken from the first subject's supportValues only.
            List<PerformanceReportValue> supportValues = config.subjectList.get(0).supportValues;
            if (config.defaultOperationType != null) {
                normalIconUrl = config.defaultOperationType.iconPresentationURL;
            }
            for (PerformanceReportValue value : supportValues) {
                // A repeated type keeps the later value, since SparseArray.put replaces the entry.
                map.put(value.type, value);
                // Type 1 supplies the good icon and type 2 the bad one; other types are only added
                // to the map, and the neutral icon comes from defaultOperationType.
                if (value.type == 1) {
                    goodIconUrl = value.iconPresentationURL;
                } else if (value.type == 2) {
                    badIconUrl = value.getIconPresentationURL();
                }
            }

        } else {
            // 显示为空
            map = null;
        }
        return map;
    }


    public SparseArray<String> buildSubjectNames(PerformanceReportConfig config) {
        SparseArray<String> map = new SparseArray<>();
        if (config != null) {
            for (int i = 0; i < config.getSubjectList().size(); i++) {
                PerformanceReportSubject subject = config.getSubjectList().get(i);
                // Maps subjectId to its name; a repeated id keeps the last subject's name.
                map.put(subject.subjectId, subject.getSubjectName());
            }
        }
        return map;
    }

    final void updateEmptyState() {
        if (CollectionUtils.isEmpty(dataList)) {
            emptyView.setVisibility(View.VISIBLE);
            // Header and list use GONE so the empty view takes their space.
            headView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<RequestType> getConfigTypes() {
        List<RequestType> types = new ArrayList<>();
        types.add(RequestType.UpdateBehavior);
        types.add(RequestType.UpdateClasInfo);
        return types;
    }

    int pageIndex = 0;
    int loadedPages = 0;

    /**
     * 分页大小
     */
    int pageSize = 4;

    @Override
    public int getTotalCount() {
        // Counts the rows in the local table that saveRefreshed and saveLoaded rewrite.
        return dataStore.count();
    }

    @Override
    public List<ChildPerformanceReportBean> fetchRange(long offset, long limit) {
        return dataStore.queryForAll();
    }

    /**
     * 分页上下文
     */
    CommonPageContext pageContext = null;

    @Override
    public void load(final PagedLoader.LoaderListener<ChildPerformanceReportBean> listener, final boolean isRefresh) {
        // A refresh sends a null page context, so the request carries no paging position; loading
        // more sends the stored pageContext. The callback receives isRefresh and the listener.
        ApiClient.getInstance().sendPerformanceReport(new ParentReportCallback(this, isRefresh, listener), Long.valueOf(classId)
                , Byte.valueOf((byte) 0)
                , isRefresh ? null : pageContext);
    }

    @Override
    public void saveRefreshed(List<ChildPerformanceReportBean> list) {
        // Deleting first leaves the table holding exactly the refreshed list.
        dataStore.deleteAll();
        dataStore.createList(list);
    }

    @Override
    public void saveLoaded(List<ChildPerformanceReportBean> list) {
        dataStore.deleteAll();
        dataStore.createList(list);

    }

}
