package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.module.behavior.page.BehaviorPage;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for notice list pages. It acts as the PagedLoader data source, backed by a local BaseDao
 * cache that is read in "time" order.
 */
public abstract class AbstractNoticeListPage<T> extends BehaviorPage<NoticeActivity> implements PagedLoader.DataSource<T> {

	private static final String TAG = AbstractNoticeListPage.class.getSimpleName();


	protected XListView listView;
	protected PagedLoader<T> pageLoader;
	protected CommonPageContext pageContext;
	protected BaseDao<T, Object> noticeDataSource;
	protected List<T> dataList;
	protected RelativeLayout emptyView;
	private static final int PAGE_SIZE = 2;
	protected static final int START_PAGE = 0;
	protected boolean canLoadMore = true;
	private BaseListAdapter<T> adapter;
	protected Long selectedNoticeId;
	protected String selectedText;
	protected long userId;
	protected Button publishButton;


	protected int uncheckCount;
	private TextView uncheckCountText;
	private LinearLayout uncheckCountLayout;


	public AbstractNoticeListPage(Context activity, int pageTitleResId) {
		super(activity, pageTitleResId );
	}

	@Override
	public View createRootView() {
		return View.inflate(activity, R.layout.pager_notification, null);
	}


	@Override
	public void initPage() {


		listView = (XListView)rootView.findViewById(R.id.base_listview);
		// The unchecked-count bar is a list header, so it scrolls with the rows and takes the
		// first adapter position.
		View uncheckView = View.inflate(activity, R.layout.uncheck_notice_bar, null);
		uncheckCountText = (TextView)uncheckView.findViewById(R.id.uncheck_count_number_notice_bar);
		uncheckCountLayout = (LinearLayout)uncheckView.findViewById(R.id.uncheck_count_number_layout);
		uncheckCountLayout.setVisibility(View.GONE);
		uncheckCountText.setVisibility(View.GONE);

		uncheckCountLayout.setOnClickListener(new NoticeUncheckedClickListener(this));


		// This must stay ahead of initData, which calls setAdapter. Older ListView versions reject
		// headers added after the adapter is set.
		listView.addHeaderView(uncheckView);



		// The bar starts hidden. doRefresh later shows it from the stored count.
		updateUncheckCount(0);

		initData();
	}


	public void refresh() {
		doRefresh();
	}


	@Override
	public int getTotalCount() {
		return noticeDataSource.count();
	}

	@Override
	public List<T> fetchRange(long offset, long limit) {
		// Offset and limit are narrowed to int, so values above Integer.MAX_VALUE would wrap.
		return noticeDataSource.queryForPage("time", (int)offset, (int)limit);
	}

	@Override
	public void saveRefreshed(List<T> refreshedList) {
		// A refresh replaces the whole cache. Deleting first keeps rows the new page no longer
		// contains from surviving.
		noticeDataSource.deleteAll();
		noticeDataSource.createOrUpdateList(refreshedList);
	}

	@Override
	public void saveLoaded(List<T> loadedList) {
		// Loading more only adds or updates rows, so earlier pages stay cached.
		noticeDataSource.createOrUpdateList(loadedList);
	}

	public String getSelectedText() {
		return selectedText;
	}

	private void initData() {
		userId = AccountManager.getInstance().getCurrentUser().getUserId();
		dataList = new ArrayList<T>();

		noticeDataSource = new BaseDao<T, Object>(getBeanClass());
		emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view_fl);

		publishButton = (Button) rootView.findViewById(R.id.publish_notice_btn);
		publishButton.setVisibility(View.GONE);
		publishButton.setOnClickListener(new NoticePublishClickListener(this));
		emptyView.setVisibility(View.GONE);

		//恢复上次保存的PageContext
		CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext("notify", AccountManager.getInstance().getCurrentUserId());
		if (commonPageContextBean != null) {
			pageContext = commonPageContextBean.context;
		}

		adapter = createAdapter();


		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		pageLoader = new PagedLoader<T>(this, listView, adapter, dataList);
	}

	/**
	 * 按页面类型恢复上次保存的PageContext
	 */
	protected CommonPageContext loadPageContext(){
		long userId2 = AccountManager.getInstance().getCurrentUserId();
		String tags = "";
		if( this instanceof NoticeListFragment ){
			tags = "notify";
		}else if(this instanceof SchoolNoticePage){
			tags = "schoolNotify";
		}
		CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext(tags, userId2);
		if (commonPageContextBean != null) {
			return commonPageContextBean.context;
		}else{
			return  null;
		}
	}

	/**
	 * Plugin counts for this page type are cleared only when there is new content or the list is
	 * empty. The unchecked count is always reread.
	 */
	private void doRefresh() {
		// For a subclass that is neither type, both stay null and are passed to PluginHelper as
		// null.
		PluginType type = null;
		MsgType msgType = null;

		if (this instanceof SchoolNoticePage) {
			type = PluginType.PluginType_SchoolNotice;
			msgType = MsgType.MsgType_SchoolNotice;
		} else if (this instanceof NoticeListFragment) {
			type = PluginType.PluginType_Notice;
			msgType = MsgType.MsgType_Notice;
		}


		if (PluginHelper.hasNewMessage(msgType) || PluginHelper.hasNewCount(type) || CollectionUtils.isEmpty(dataList)) {
			pageLoader.stopRefresh();
			PluginHelper.clearCount(msgType, type);
		}

		// A stored value of -1 means nothing was ever saved. updateUncheckCount hides the bar for
		// any count of 0 or less.
		uncheckCount = loadUncheckCount();
		updateUncheckCount(uncheckCount);
	}

	protected void updateUncheckCount(int count){
		if(count > 0){
			uncheckCountLayout.setVisibility(View.VISIBLE);
			uncheckCountText.setVisibility(View.VISIBLE);
		}else{
			uncheckCountLayout.setVisibility(View.GONE);
			uncheckCountText.setVisibility(View.GONE);

		}
		// The text is set even while hidden, so it is already current when the bar is shown.
		uncheckCountText.setText(String.format(AppContext.getContext().getString(R.string.uncheck_notice_number), count));
	}

	public abstract Class getBeanClass();

	public abstract BaseListAdapter<T> createAdapter();

	public abstract void deleteNotice();

	public abstract void postRefreshEvent();


	public PagedLoader getPageLoader() {
		return pageLoader;
	}

	public XListView getListView() {
		return listView;
	}

	protected void updateEmptyView() {
		if (CollectionUtils.isEmpty(dataList)) {
			emptyView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the list's layout space, unlike GONE.
			listView.setVisibility(View.INVISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	protected void saveUncheckCount(){
		// The key is user id plus simple class name, e.g. user 42 on SchoolNoticePage gives
		// "42SchoolNoticePage". Counts are therefore separate per user and per page class.
		PreferenceUtil.put(activity, userId + getClass().getSimpleName(), uncheckCount);
	}

	protected int loadUncheckCount(){
		// Defaults to -1 when no count has been saved. The cast expects the stored value to be an
		// Integer.
		return (Integer)PreferenceUtil.get(activity, userId + getClass().getSimpleName(), -1);
	}

	public void addItem(T item) {
		// Appends the item, writes the whole list back with createOrUpdate, then resets the loader
		// so it rereads.
		dataList.add(item);
		saveLoaded(dataList);
		getPageLoader().reset();
	}

	/**
	 * Pairs a group id with its class list.
	 */
	protected class NoticeTargetInfo{
		long groupId;
		List<ClassInfo> classList;

		public NoticeTargetInfo(long groupId, List<ClassInfo> classList) {
			this.groupId = groupId;
			this.classList = classList;
		}
	}

}
