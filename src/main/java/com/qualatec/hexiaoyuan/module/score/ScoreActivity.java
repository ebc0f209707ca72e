/*
 * Shows the current user's exam score list. PagedLoader drives paging through the DataSource
 * methods: load sends the exam request with no context for a refresh or the saved page context
 * otherwise, ExamListCallback passes results back, and saveRefreshed and saveLoaded write them to
 * the local database that getTotalCount and fetchRange read. Each list item shows subject scores
 * in a grid whose labels come from actionNames, a map built from the exam configs at start and
 * again each time configs are reloaded. initData must run before initViews, since the adapter and
 * pager use the examBeans list and DAO created there.
 */
package com.qualatec.hexiaoyuan.module.score;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.AppContext;
import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.ExamConfigHolder;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.hexiaoyuan.view.LineGridView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.ExamConfig;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreActivity extends TitleBarActivity implements PagedLoader.DataSource<ExamBean>{
    static final String TAG = ScoreActivity.class.getSimpleName();
    private List<ExamBean> examBeans;
    @ViewInject(R.id.list_score)
    XListView listView;
    PagedLoader<ExamBean> pager;

    @ViewInject(R.id.ll_behavior_isEmpty)
    private View emptyView;
    private BaseDao<ExamBean, Long> examDao;
    /**
     * Maps a subject's actionId to its display name; entries are added or overwritten but never
     * cleared.
     */
    Map<Long, String> actionNames;

    /**
     * Server paging cursor, set by ExamListCallback and restored from storage in load.
     */
    CommonPageContext pageContext;


    @Override
    public void setupTitle() {
        setLeftIcon(R.drawable.ic_titlebar_back);
        UserInfo currentUser = AccountManager.getInstance().getCurrentUser();
        Role role = AccountManager.getInstance().getRole();
        // A missing role, or any role other than student or parent, leaves the title unset.
        if (role != null) {
            if (role.equals(Role.Student)) {
                setTitleText(currentUser.nickName + "的考试成绩");
            } else if (role.equals(Role.Parent)) {
                setTitleText(currentUser.familyName + "的考试成绩");
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        examBeans = new ArrayList<>();
        examDao = new BaseDao<>(ExamBean.class);
        actionNames = new HashMap<>();
        loadExamConfigs();
    }

    private void loadExamConfigs(){
        List<ExamConfig> configs = ExamConfigHolder.getInstance().getExamConfigs();
        cacheActionNames(configs);
    }

    @Override
    public void onConfigLoaded() {
        super.onConfigLoaded();
        loadExamConfigs();
        pager.stopRefresh();
    }

    private void cacheActionNames(List<ExamConfig> configs) {
        // A null config list is skipped, leaving the existing names in place.
        if (configs == null) return;
        for (ExamConfig config : configs) {
            actionNames.put(config.actionId, config.value);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        ExamAdapter adapter = new ExamAdapter(AppContext.getContext(), R.layout.item_list_score, examBeans);
        // The adapter and the pager are given the same examBeans list instance.
        pager = new PagedLoader<>(this, listView, adapter, examBeans);
        //请求成绩单
        listView.setAdapter(adapter);
        pager.stopRefresh();
        // The score-report badge is cleared only when a new message or count is pending.
        if (PluginHelper.hasNewMessage(MsgType.MsgType_ScoreReport)
                || PluginHelper.hasNewCount(PluginType.PluginType_ScoreReport)) {
            PluginHelper.clearCount(MsgType.MsgType_ScoreReport, PluginType.PluginType_ScoreReport);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score;
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public int getTotalCount() {
        return examDao.count();
    }

    @Override
    public List<ExamBean> fetchRange(long offset, long count) {
        return examDao.queryForAll();
    }

    @Override
    public void load(final PagedLoader.LoaderListener<ExamBean> pageCallback, final boolean refresh) {
        // The saved context is looked up by the "exam" key and the current user id; when none is
        // found, the field keeps its earlier value.
        CommonPageContextBean bean = CommonPageContextBean.restorePageContext("exam",
                AccountManager.getInstance().getUserId());
        if (bean != null) {
            pageContext = bean.context;
        }
        // A refresh sends a null context, while a load-more sends the cursor saved from the
        // previous page.
        ApiClient.getInstance().sendExamSum(new ExamListCallback(this, pageCallback),
                refresh ? null : pageContext);
    }

    @Override
    public void saveRefreshed(List<ExamBean> items) {
        // A refresh replaces the whole cache: old rows are deleted before the new page is written,
        // so exams absent from the fresh result drop out.
        examDao.deleteAll();
        examDao.createOrUpdateList(items);
    }

    @Override
    public void saveLoaded(List<ExamBean> items) {
        // Later pages are written without clearing, so rows from earlier pages stay.
        examDao.createOrUpdateList(items);
    }

    @Override
    public List<RequestType> getConfigTypes() {
        List<RequestType> types = new ArrayList<>();
        // UpdateScore is the only config type this screen asks for.
        types.add(RequestType.UpdateScore);
        return types;
    }


     class ExamAdapter extends BaseListAdapter<ExamBean> {
        // The owning activity, used by the item click listener and the grid adapter
        final ScoreActivity activity = ScoreActivity.this;

        public ExamAdapter(Context context, int itemLayoutId, List<ExamBean> dataList) {
            super(context, itemLayoutId, dataList);
        }

        @Override
        protected void bindItem(ViewHolder holder, ExamBean bean) {
            holder.setText(R.id.tv_score_describe, bean.examInfo.examName);
            holder.setText(R.id.tv_score_time, DateUtils.formatTime(bean.examInfo.createTime));

            // The check button is shown and given a click listener only when the exam's isShow
            // flag is set.
            if (bean.examInfo.isShow) {
                holder.setVisible(R.id.tv_score_grid_check, true);
                holder.setOnClickListener(R.id.tv_score_grid_check, new ExamDetailClickListener(this, bean));
            } else {
                holder.setVisible(R.id.tv_score_grid_check, false);
            }
            LineGridView gridView = (LineGridView) holder.getView(R.id.gridView_score);
            int size = bean.examInfo.infolist.size();
            // One column per score up to four: for example, 3 scores give 3 columns and 7 scores
            // give 4 columns over two rows; an empty infolist sets zero columns.
            gridView.setNumColumns(bean.examInfo.infolist.size() <= 4 ? size : 4);
            // Each row builds a new grid adapter over that exam's own score list.
            gridView.setAdapter(new ScoreGridAdapter(this, ScoreActivity.this, R.layout.item_grid_score, bean.examInfo.infolist));
        }

    }

}
