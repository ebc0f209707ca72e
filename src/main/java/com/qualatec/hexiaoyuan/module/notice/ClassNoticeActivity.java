/*
 * Screen listing class notices, with paging, a header bar for the unchecked count, an empty state,
 * and delete and copy dialogs. initViews depends on initData having set listView, the header views
 * and userRole. A PagedLoader uses this activity as its data source. getTotalCount and fetchRange
 * read the local noticeStore, load asks the server, saveRefreshed replaces the store and
 * saveLoaded merges into it. The unchecked count is kept in preferences under a key made of the
 * user id and the class name.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ClipboardUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.NoticeState;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;

public class ClassNoticeActivity extends TitleBarActivity implements DialogButtonListener, DialogItemListener, PagedLoader.DataSource<NoticeBean> {

    static final String TAG = ClassNoticeActivity.class.getSimpleName();

    /**
     * Zero is passed to updateUncheckCount in initData, so the header bar stays hidden until
     * loadPluginNotices reads the saved count.
     */
    private static final int INITIAL_COUNT = 0;

    /**
     * Request code used when opening the unchecked notices screen; onActivityResult branches on
     * the result code only.
     */
    private static final int REQUEST_UNCHECKED = 2;

    /**
     * Set in initViews from the page context stored under "notify" for the current user;
     * buildPageContext restores it again instead of reading this field.
     */
    CommonPageContext pageContext;

    /**
     * Text placed on the clipboard when the first copy item is chosen in onItemSelected.
     */
    String copiedText;

    /**
     * Read from preferences in loadPluginNotices, shown in the header, passed to
     * NoticeUnCheckedActivity and written back by saveUncheckCount.
     */
    int uncheckCount;

    /**
     * Unboxed in deleteNotice, so it must be set before the positive button of the delete dialog
     * fires.
     */
    Long deleteNoticeId;

    PagedLoader<NoticeBean> listLoader;

    /**
     * 是否是首次加载。
     */
    boolean firstLoad = true;

    Context context;

    XListView listView;

    View.OnClickListener feedbackClickListener = new ClassNoticeFeedbackClickListener(this);

    private RelativeLayout emptyView;

    private Button publishButton;

    private TextView uncheckCountText;

    private BaseDao<NoticeBean, Object> noticeStore;

    /**
     * The same list object is given to the adapter and the PagedLoader, so rows the loader adds
     * are the rows the adapter shows.
     */
    private List<NoticeBean> notices;

    private BaseListAdapter adapter;

    /**
     * Read in initData; setupTitle shows the publish text only for Role.Teacher.
     */
    private Role userRole;

    /**
     * Prefix of the preference key for the unchecked count, so each user keeps a separate count.
     */
    private long userId;

    View.OnClickListener confirmReadClickListener = new ConfirmReadClickListener(this);

    private LinearLayout uncheckCountLayout;

    View.OnClickListener deleteClickListener = new DeleteClassNoticeClickListener(this);

    /**
     * Tab index used to return to the main screen; -1 when the intent has no "noticePageIndex"
     * extra.
     */
    private int pageIndex;

    /**
     * userRole must already be set. A null role fails the Teacher check, so no publish text
     * appears.
     */
    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(getResources().getString(R.string.notice));
        if (Role.Teacher == userRole) {
            setRightText(ResourceUtils.getString(R.string.publish));
        }

    }

    /**
     * Reports the preview event and opens NoticePublishActivity with type 20 and request code 8;
     * the outcome arrives in onActivityResult.
     */
    @Override
    public void onRightClick(View v) {
        ReportEvent.PREVIEW_NOTICE_TEACHER.report();
        Intent publishIntent = new Intent(this, NoticePublishActivity.class);
        publishIntent.putExtra("type", 20);
        startActivityForResult(publishIntent, 8);
    }

    @Override
    public void initViews() {
        userId = AccountManager.getInstance().getCurrentUser().getUserId();
        notices = new ArrayList<>();
        noticeStore = new BaseDao<>(NoticeBean.class);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view_fl);
        publishButton = (Button) findViewById(R.id.publish_notice_btn);
        // Both stay hidden until updateEmptyState decides from the list contents.
        publishButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        CommonPageContextBean pageContextBean = CommonPageContextBean.restorePageContext(
                "notify", AccountManager.getInstance().getUserId());
        if (pageContextBean != null) {
            pageContext = pageContextBean.context;
        }

        // The adapter and the loader are built here because listView only exists after initData
        // has run.
        adapter = new ClassNoticeAdapter(this, this, R.layout.item_notice, notices);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        listLoader = new PagedLoader<>(this, listView, adapter, notices);

        loadPluginNotices();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // -1 marks a missing extra; backToMain then falls back to tab 1.
        pageIndex = getIntent().getIntExtra("noticePageIndex", -1);

        userRole = AccountManager.getInstance().getRole();
        context = this;
        listView = (XListView) findViewById(R.id.base_listview);
        // The header is inflated without a parent and added to the list before initViews sets the
        // adapter.
        View headerView = View.inflate(this, R.layout.uncheck_notice_bar, null);
        uncheckCountText = (TextView) headerView.findViewById(R.id.uncheck_count_number_notice_bar);
        uncheckCountLayout = (LinearLayout) headerView.findViewById(R.id.uncheck_count_number_layout);
        uncheckCountLayout.setVisibility(View.GONE);
        uncheckCountText.setVisibility(View.GONE);
        uncheckCountLayout.setOnClickListener(new ClassNoticeActionClickListener(this));
        listView.addHeaderView(headerView);
        updateUncheckCount(INITIAL_COUNT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pager_notification;
    }

    /**
     * Passes the current unchecked count to the next screen and reports the event after starting
     * it.
     */
    final void openUncheckedNotices() {
        Intent uncheckedIntent = new Intent(this, NoticeUnCheckedActivity.class);
        uncheckedIntent.putExtra(BaseNoticeListActivity.UNCHECK_COUNT_KEY, uncheckCount);
        startActivityForResult(uncheckedIntent, REQUEST_UNCHECKED);
        ReportEvent.NOTICE_UNREADER_NOTICE.report();
    }

    /**
     * The bar and its text are visible only for a count above zero; 3 shows the bar, while 0 or
     * the -1 default hides it. The text is formatted even when hidden. This method never writes
     * the uncheckCount field.
     */
    void updateUncheckCount(int uncheckCount) {
        if (uncheckCount > 0) {
            uncheckCountLayout.setVisibility(View.VISIBLE);
            uncheckCountText.setVisibility(View.VISIBLE);
        } else {
            uncheckCountLayout.setVisibility(View.GONE);
            uncheckCountText.setVisibility(View.GONE);
        }
        uncheckCountText.setText(String.format(AppContext.getContext().getString(R.string.uncheck_notice_number), uncheckCount));
    }

    /**
     * Bound by xUtils through the button id. It does the same as onRightClick, so the empty-state
     * button and the title text lead to the same publish flow.
     */
    @OnClick(R.id.publish_notice_btn)
    private void onPublishClick(View view) {
        ReportEvent.PREVIEW_NOTICE_TEACHER.report();
        Intent publishIntent = new Intent(this, NoticePublishActivity.class);
        publishIntent.putExtra("type", 20);
        startActivityForResult(publishIntent, 8);
    }

    /**
     * Checks the notice and school notice types separately. For each type, a new message, a new
     * count or an empty list makes it call listLoader.stopRefresh and clear that type's counts, so
     * both checks can fire in one pass. It then shows the saved unchecked count.
     */
    private void loadPluginNotices() {

        // clear msg count & refresh when received msg, or count data has changed
        MsgType msgType = MsgType.MsgType_Notice;
        PluginType pluginType = PluginType.PluginType_Notice;
        if (PluginHelper.hasNewMessage(msgType) || PluginHelper.hasNewCount(pluginType)  // new count、new message both need refresh
                || CollectionUtils.isEmpty(notices)) {
            listLoader.stopRefresh();
            PluginHelper.clearCount(msgType, pluginType);
        }

        MsgType msgSchoolType = MsgType.MsgType_SchoolNotice;
        PluginType pluginSchoolType = PluginType.PluginType_SchoolNotice;
        if (PluginHelper.hasNewMessage(msgSchoolType) || PluginHelper.hasNewCount(pluginSchoolType) // new count、new message both need refresh
                || CollectionUtils.isEmpty(notices)) {
            listLoader.stopRefresh();
            PluginHelper.clearCount(msgSchoolType, pluginSchoolType);
        }

        // The field is assigned here so that openUncheckedNotices and saveUncheckCount see the
        // loaded value.
        uncheckCount = getSavedUncheckCount();
        updateUncheckCount(uncheckCount);
    }

    /**
     * The key is the user id joined to the runtime class's simple name, e.g. user 42 gives
     * "42ClassNoticeActivity", so a subclass reads its own entry. The default is -1, and the
     * stored value must be an Integer for the cast.
     */
    protected int getSavedUncheckCount() {
        return (Integer) PreferenceUtil.get(this, userId + getClass().getSimpleName(), -1);
    }

    @Override
    public int getTotalCount() {
        // The total comes from the local store, not from the server.
        return noticeStore.count();
    }

    @Override
    public List<NoticeBean> fetchRange(long offset, long limit) {
        // Pages are ordered by the "time" column; offset and limit are narrowed to int.
        return noticeStore.queryForPage("time", (int) offset, (int) limit);
    }

    @Override
    public void load(final PagedLoader.LoaderListener listener, boolean refresh) {
        // A refresh sends a null page context so the feed starts from the beginning, while loading
        // more sends the stored page context. The callback receives the refresh flag and the
        // loader's listener.
        ApiClient.getInstance().sendNoticeFeed(new ClassNoticeListCallback(this, refresh, listener), refresh ? null : buildPageContext(), false);
    }

    @Override
    public void saveRefreshed(List<NoticeBean> data) {
        // Deleting everything first means notices missing from a refresh do not stay in the cache.
        noticeStore.deleteAll();
        noticeStore.createOrUpdateList(data);
    }

    @Override
    public void saveLoaded(List<NoticeBean> data) {
        // Loaded pages are merged without clearing, so earlier pages stay stored.
        noticeStore.createOrUpdateList(data);
    }

    public void sendNoticeEvent() {
        // Posts a ResponseHolder for the notice message type on the default EventBus.
        de.greenrobot.event.EventBus.getDefault().post(new ResponseHolder(MsgType.MsgType_Notice));
    }

    /**
     * Reads storage on every call, so it returns whatever was last stored under "notify" for the
     * user, or null when nothing is stored.
     */
    private CommonPageContext buildPageContext() {
        CommonPageContextBean pageContextBean = CommonPageContextBean.restorePageContext(
                "notify", AccountManager.getInstance().getUserId());
        CommonPageContext context = null;
        if (pageContextBean != null) {
            context = pageContextBean.context;
        }
        return context;
    }

    /**
     * For an empty list, the empty view is shown and the list is made INVISIBLE, so it keeps its
     * layout space. The publish button is shown only when AccountManager reports a teacher at call
     * time. A non-empty list leaves the publish button as it was.
     */
    final void updateEmptyState() {
        if (CollectionUtils.isEmpty(notices)) {
            emptyView.setVisibility(View.VISIBLE);
            if (Role.Teacher == AccountManager.getInstance().getRole()) {
                publishButton.setVisibility(View.VISIBLE);
            } else {
                publishButton.setVisibility(View.GONE);
            }
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes this screen first, then starts the main screen.
     */
    @Override
    public void onLeftClick(View v) {
        finish();
        backToMain();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToMain();
    }

    /**
     * Starts the main screen on pageIndex, or on tab 1 when no index was passed.
     */
    private void backToMain() {
        if (pageIndex != -1) {
            ActivityLauncher.startMainActivity(this, pageIndex);
        } else {
            ActivityLauncher.startMainActivity(this, 1);
        }
    }

    /**
     * Every bean with the id is updated, not just the first, and each change is written to
     * noticeStore. The adapter is not notified here.
     */
    void markNoticeFinished(long noticeId) {
        for (NoticeBean bean : notices) {
            if (bean.noticeId == noticeId) {
                bean.noticeFeed.setState(NoticeState.Finished);
                noticeStore.createOrUpdate(bean);
            }
        }
    }

    /**
     * Writes under the same key that getSavedUncheckCount reads.
     */
    final void saveUncheckCount() {
        PreferenceUtil.put(this, userId + getClass().getSimpleName(), uncheckCount);
    }

    /**
     * Shows the loading dialog before sending the delete request for deleteNoticeId;
     * DeleteNoticeCallback receives the reply.
     */
    private void deleteNotice() {
        DialogManager.getInstance().showLoading(getString(R.string.homework_deleting), getSupportFragmentManager());
        ApiClient.getInstance().sendDelNotice(new DeleteNoticeCallback(this), deleteNoticeId.longValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_SENT shows a success dialog for 1000 ms, then refreshes and scrolls to the top;
        // NOTICE_RESULT_CODE only refreshes; other codes are ignored.
        if (resultCode == NoticePublishActivity.RESULT_SENT) {
            DialogManager.getInstance().showWaitingDialog(this, getSupportFragmentManager(), R.string.notice_send_success,
                    R.drawable.dialog_success);
            // The dismissal is delayed, but the refresh, the scroll to the top and the empty-state
            // check below run at once.
            new Handler().postDelayed(new DismissProgressRunnable(this), 1000);
            listLoader.stopRefresh();
            listView.setSelection(0);
            updateEmptyState();
        } else if (resultCode == BaseNoticeListActivity.NOTICE_RESULT_CODE) {
            listLoader.stopRefresh();
        }
    }

    /**
     * The tag is ignored, so any positive button routed here starts a deletion.
     */
    @Override
    public void onPositiveButtonClicked(int tag) {
        deleteNotice();
    }

    @Override
    public void onNegativeButtonClicked(int tag) {
    }

    /**
     * Copies only when position 0 is chosen and its text equals the first entry of
     * chat_dialog_copy; every other choice does nothing.
     */
    @Override
    public void onItemSelected(String item, int position) {
        if (position == 0 && item != null && item.equals(getResources().getStringArray(R.array.chat_dialog_copy)[0])) {
            Logger.d(TAG, "only copy ...");
            ClipboardUtils.copy(copiedText);
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Pairs a group id with the classes in that group; the constructor sets both fields once.
     */
    class ClassInfoGroup {
        long groupId;
        List<ClassInfo> classInfos;

        public ClassInfoGroup(long groupId, List<ClassInfo> classInfos) {
            this.groupId = groupId;
            this.classInfos = classInfos;
        }
    }
}
