/*
 * Shows the signed-in user's credit operation history as a paged list, under a header showing the
 * point total. The activity is the DataSource of a PagedLoader. load asks the server for a page
 * through PointCardListCallback. saveRefreshed and saveLoaded store results in the CreditBean
 * table, and getTotalCount and fetchRange read them back. A PointRefreshEvent from EventBus starts
 * a refresh, and the right title text opens the points rule page.
 */
package com.qualatec.hexiaoyuan.module.garden;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.event.PointRefreshEvent;
import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.RunTextView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.common.CommonPageContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PointCardActivity extends TitleBarActivity implements PagedLoader.DataSource<CreditBean> {

    public static final String POINT_CARD_OF_COUNT_KEY = "pointCardOfCount";
    public static String TAG = PointCardActivity.class.getSimpleName();
    /**
     * The server paging cursor, restored per user in initData; it stays null if nothing was
     * stored.
     */
    CommonPageContext pageContext = null;
    private RunTextView countView;
    private TextView getCountText;
    private Button pointButton;
    //分页控制器
    private PagedLoader<CreditBean> pageAdapter;
    //数据库操作对象
    private BaseDao<CreditBean, Long> creditDao = null;
    //本地保存查询到的网络数据
    private List<CreditBean> creditList = new ArrayList<>();
    /**
     * This adapter shares creditList with the PagedLoader built in initViews, so both see the same
     * rows.
     */
    BaseListAdapter<CreditBean> cardAdapter = new PointCardAdapter(this, this, R.layout.item_point_card, creditList);
    private View headView;
    @ViewInject(R.id.list_point_card)
    private XListView listView;
    /**
     * -1 marks a count that is not yet known; updatePointCount then shows the failure text instead
     * of the counter.
     */
    long count = -1;
    String failText;
    private TextView zfOneText;
    private TextView zfTwoText;

    @Override
    public void setupTitle() {
        showBackButton();
        setRightText(R.string.point_right);
        setTitleText(getResources().getString(R.string.point_title));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_point_card;
    }

    public void initHeaderView() {
        headView = getLayoutInflater().inflate(R.layout.activity_point_card_head, null);
        countView = (RunTextView) headView.findViewById(R.id.point_card_count);
        getCountText = (TextView) headView.findViewById(R.id.point_card_get_count);
        pointButton= (Button) headView.findViewById(R.id.btn_point_card);
        zfOneText= (TextView) headView.findViewById(R.id.point_card_zf_tv_one);
        zfTwoText= (TextView) headView.findViewById(R.id.point_card_zf_tv_two);
        pointButton.setOnClickListener(new PointCardExchangeListener(this));
        failText = getResources().getString(R.string.point_count_get_fail);
        updatePointCount();
    }

    final void updatePointCount() {
        // A count of zero or more shows the animated counter and its two captions; a negative
        // count shows only the failure text.
        if (count >= 0) {
            getCountText.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            zfOneText.setVisibility(View.VISIBLE);
            zfTwoText.setVisibility(View.VISIBLE);
            countView.runTo(Integer.parseInt("" + count));
        } else {
            countView.setVisibility(View.GONE);
            zfOneText.setVisibility(View.GONE);
            zfTwoText.setVisibility(View.GONE);
            getCountText.setVisibility(View.VISIBLE);
            getCountText.setText(failText);
        }
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        CommonPageContextBean contextBean = CommonPageContextBean
                .restorePageContext("pointCard", AccountManager.getInstance().getUserId());
        if (contextBean != null) {
            pageContext = contextBean.context;
        } else {
            Logger.debug(TAG, "context is null");
        }
        creditDao = new BaseDao<CreditBean, Long>(CreditBean.class);

    }

    @Override
    public void initViews() {
        initHeaderView();
        listView.addHeaderView(headView);
        pageAdapter = new PagedLoader<>(this, listView, cardAdapter, creditList);
        listView.setAdapter(cardAdapter);
        // autoRefresh starts the first load, and the pull gesture is disabled afterwards.
        listView.autoRefresh();
        listView.setPullRefreshEnable(false);

    }

    @Override
    public void load(PagedLoader.LoaderListener loaderListener, boolean isRefresh) {
        // A refresh sends a null context to fetch the first page. Loading more sends the saved
        // pageContext, which is null if initData found none.
        ApiClient.getInstance().sendUserCreditOperationList(new PointCardListCallback(this, loaderListener), isRefresh ? null : pageContext);
    }

    /**
     * 当接受此事件后重新请求信息
     */
    public void onEventMainThread(PointRefreshEvent ev) {
        Logger.debug(TAG, "receive event and go to check if refresh");
        if (ev != null) {
            // EventBus calls onEventMainThread on the main thread, where it is allowed to touch
            // the list view.
            listView.autoRefresh();
        }
    }

    @Override
    public int getTotalCount() {
        return creditDao.count();
    }

    @Override
    public List fetchRange(long offset, long limit) {
        List<CreditBean> rangeList;
        try {
            // Ordering by the generated id returns rows in insertion order, so pages stay stable
            // across calls; limit and offset select one page.
            rangeList = creditDao.getDao().queryBuilder().orderBy("id", true).limit(limit).offset(offset).query();
        } catch (SQLException e) {
            Logger.error(TAG, "queryForPage失败", e);
            // A query failure yields an empty page instead of an exception.
            rangeList = new ArrayList<>();
        }
        return rangeList;
    }

    @Override
    public void saveRefreshed(List<CreditBean> list) {
        // A refresh replaces the whole table, so the cache holds only the refreshed list until
        // saveLoaded appends more.
        creditDao.deleteAll();
        creditDao.createOrUpdateList(list);
    }

    @Override
    public void saveLoaded(List<CreditBean> list) {
        creditDao.createOrUpdateList(list);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // The rule page address comes from UpdateManager's parameter lookup, falling back to a
        // built-in default.
        WebActivity.start(this, UpdateManager.getInstance().getUmengParamOrDefault(this, "url_credit_rule",
                "http://www.school-portal.example/points_rule.html"));
    }
}
