/*
 * Shows the user's class activities as a pull-to-refresh, paged list. PagedLoader drives the flow:
 * it calls load to request a page through ApiClient, and the reply arrives in
 * AmusementListCallback. The loader then stores pages through saveRefreshed and saveLoaded and
 * reads them back through getTotalCount and fetchRange from DataRepository. The paging context is
 * restored in initData and rewritten by the callback, so load-more resumes from the last saved
 * page. The amusements list is shared by the adapter and the loader, and it also decides whether
 * the empty view shows.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementBean;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级活动
 */
public class ClassAmusementActivity extends TitleBarActivity implements PagedLoader.DataSource {
    private static final int PAGE_SIZE = 10;
    static final String TAG = ClassAmusementActivity.class.getSimpleName();
    /**
     * Field initializers run in order, so this reference is already set when the adapter
     * initializer below passes it as the Context.
     */
    private Activity activity = this;
    @ViewInject(R.id.class_activity_list)
    XListView listView;
    private FrameLayout emptyView;
    //分页信息
    CommonPageContext pageContext = null;
    /**
     * Shared mutable backing list. The adapter renders it, PagedLoader fills it, and
     * updateEmptyView checks it.
     */
    private List<AmusementBean> amusements = new ArrayList<>();
    private PagedLoader presenter;
    /**
     * The adapter is built during field initialization, before the activity's lifecycle callbacks
     * run. It only keeps references until rows are bound.
     */
    BaseListAdapter adapter=new AmusementAdapter(this, activity, R.layout.item_class_activity,
            amusements);

    @Override
    public void setupTitle() {
        setTitleText(getString(R.string.activities_title_content));
        showBackButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_active;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the context saved under "amusement" for the current user id. If none exists,
        // pageContext stays null and the first load starts from the beginning.
        CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext("amusement", AccountManager.getInstance().getUserId());
        if (commonPageContextBean != null) {
            pageContext = commonPageContextBean.context;
        }
    }

    @Override
    public void initViews() {
        emptyView = (FrameLayout) findViewById(R.id.empty_view_fl);
        emptyView.setVisibility(View.GONE);
        presenter = new PagedLoader<AmusementBean>(this, listView, adapter, amusements);
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        presenter.stopRefresh();
    }

    final void updateEmptyView() {
        if (CollectionUtils.isEmpty(amusements)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void load(PagedLoader.LoaderListener listener, boolean isRefresh) {
        // A refresh sends a null context to start from the first page, while load-more sends the
        // last stored context. The three trailing arguments are always 0, 0 and false here.
        ApiClient.getInstance().sendMyAmusementList(new AmusementListCallback(this, listener),
                isRefresh ? null : pageContext, 0L, 0L, false);
    }

    @Override
    public void saveRefreshed(List refreshed) {
        //刷新需先清空
        DataRepository.getInstance().deleteAllOf(AmusementBean.class);
        DataRepository.getInstance().saveBatch(refreshed, AmusementBean.class);
    }

    @Override
    public void saveLoaded(List loaded) {
        DataRepository.getInstance().saveBatch(loaded, AmusementBean.class);
    }

    @Override
    public int getTotalCount() {
        return DataRepository.getInstance().countOf(AmusementBean.class);
    }

    @Override
    public List fetchRange(long offset, long limit) {
        // Reads the cached window ordered by the time column. The loader supplies the offset and
        // limit.
        return DataRepository.getInstance().queryPage(AmusementBean.class, "time", offset, limit);
    }
}
