/*
 * Base screen for lists of unchecked items. It binds an XListView to an adapter that each subclass
 * supplies, and gives both, plus the items list, to a PagedLoader that uses this activity as its
 * data source. initData must run before initViews, because the loader receives the items list
 * created in initData. The concrete subclass type decides which paging command getPageContext
 * restores and which result key and code finish uses to send uncheckCount back to the caller.
 * onItemSelected answers the copy dialog by putting copiedText on the clipboard.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.module.homework.HomeUnCheckedActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.toast.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNoticeListActivity<T> extends TitleBarActivity implements DialogItemListener, PagedLoader.DataSource<T> {

    protected static final String TAG = BaseNoticeListActivity.class.getSimpleName();

    @ViewInject(R.id.base_listview)
    public XListView listView;
    public BaseListAdapter<T> adapter;
    protected PagedLoader<T> loader;

    public static final int HOME_RESULT_CODE = 2;
    public static final int NOTICE_RESULT_CODE = 3;
    public static final int SCHOOL_NOTICE_RESULT_CODE = 4;
    public static final String HOME_COUNT_KEY = "homecount";
    public static final String NOTICE_COUNT_KEY = "noticecount";
    public static final String SCHOOL_NOTICE_COUNT_KEY = "classnoticecount";
    public static final String UNCHECK_COUNT_KEY = "uncheckcount";

    /**
     * This is the same list instance that the PagedLoader receives and that updateEmptyView tests.
     * Assigning a new list after initViews would leave the loader holding the old one.
     */
    protected List<T> items;
    protected RelativeLayout emptyView;
    /**
     * Number of unchecked items, returned to the launching screen by finish.
     */
    public int uncheckCount;
    /**
     * Text that onItemSelected puts on the clipboard when the copy entry is chosen.
     */
    public String copiedText;
    public CommonPageContext pageContext = null;


    @Override
    public int getLayoutId() {
        return R.layout.activity_homework;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        items = new ArrayList<>();
        emptyView = (RelativeLayout) findViewById(R.id.empty_view_fl);
        emptyView.setVisibility(View.GONE);
        // The value is -1 when the launching intent carried no UNCHECK_COUNT_KEY extra.
        uncheckCount = getIntent().getIntExtra(UNCHECK_COUNT_KEY, -1);

    }

    @Override
    public void initViews() {
        listView = (XListView)findViewById(R.id.base_listview);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The loader gets the same items list that updateEmptyView checks, so both work on one
        // collection.
        loader = new PagedLoader<>(this, listView, adapter, items);
        loader.stopRefresh();
    }

    @Override
    public void onDismiss() {

    }

    protected abstract BaseListAdapter createAdapter();

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public List<T> fetchRange(long offset, long limit) {
        return null;
    }

    @Override
    public void saveRefreshed(List<T> allData) {

    }

    @Override
    public void saveLoaded(List<T> loadData) {

    }

    /**
     * Shows the empty placeholder when items has no entries and hides it otherwise.
     */
    public void updateEmptyView() {
        if (CollectionUtils.isEmpty(items)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the paging command from the concrete subclass, checked in the order shown. It returns
     * the context saved for that command and the current user id, or null when nothing is saved. A
     * subclass matching none of the three keeps the initial command.
     */
    protected CommonPageContext getPageContext() {
        String command = "";
        long uid = AccountManager.getInstance().getUserId();
        if (this instanceof HomeUnCheckedActivity) {
            command = "unCheckHomework";
        } else if (this instanceof SchoolNoticeUnCheckedActivity) {
            command = "unCheckSchoolNotify";
        } else if (this instanceof NoticeUnCheckedActivity) {
            command = "unCheckNotify";
        }
        if (CommonPageContextBean.restorePageContext(command, uid) != null) {
            return CommonPageContextBean.restorePageContext(command, uid).context;
        }
        return null;
    }

    /**
     * Puts uncheckCount on the launching intent under the key for this subclass and sets that
     * intent as the result. This happens before super.finish(), so the caller receives the count.
     * Subclasses other than the three listed keep result code -1.
     */
    @Override
    public void finish() {
        String flag = "";
        int resultCode = -1;
        if (this instanceof HomeUnCheckedActivity) {
            flag = HOME_COUNT_KEY;
            resultCode = HOME_RESULT_CODE;
        } else if (this instanceof NoticeUnCheckedActivity) {
            flag = NOTICE_COUNT_KEY;
            resultCode = NOTICE_RESULT_CODE;
        } else if (this instanceof SchoolNoticeUnCheckedActivity) {
            flag = SCHOOL_NOTICE_COUNT_KEY;
            resultCode = SCHOOL_NOTICE_RESULT_CODE;
        }
        setResult(resultCode, getIntent().putExtra(flag, uncheckCount));
        super.finish();
    }

    @Override
    public void onItemSelected(String item, int position) {
        // A copy happens only for the first dialog entry, and only when its text equals the first
        // string of the chat_dialog_copy array.
        if (position == 0) {
            if (item != null) {
                if (item.equals(getResources().getStringArray(R.array.chat_dialog_copy)[0])) {
                    Logger.debug(TAG, "only copy ...");
                    ClipboardUtils.copy(copiedText);
                }
            }
        }
    }

}
