/*
 * Shows the user's homework list with a local table behind PagedLoader. The loader reads pages
 * from the DAO through fetchRange, requests network pages through load, and writes results back
 * through saveRefreshed and saveLoaded. Parents get a header bar with the count awaiting feedback,
 * restored from preferences and updated when the unchecked screen returns. Teachers get a publish
 * entry in the title bar and in the empty view. Deletion goes through a confirm dialog and
 * PublishPresenter, with this activity as DelHomeworkView. On success the row is removed and the
 * pager reset.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.base.CacheManager;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ClipboardUtils;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.module.notice.BaseNoticeListActivity;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.controller.PublishPresenter;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.HomeworkState;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.PublishHomeworkRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;

public class HomeworkActivity extends TitleBarActivity implements DialogButtonListener, DialogItemListener,
        PagedLoader.DataSource<HomeworkBean>, PublishPresenter.DelHomeworkView {

    private static final String LOG_TAG = HomeworkActivity.class.getSimpleName();

    /**
     * DAO for the HomeworkBean table. A refresh replaces the table and later pages are added to
     * it; fetchRange pages it by the "time" column.
     */
    private BaseDao<HomeworkBean, Long> homeworkDao;

    /**
     * The adapter and the PagedLoader both receive this same list instance, so the loader's
     * changes are what the adapter draws.
     */
    private ArrayList<HomeworkBean> homeworks = new ArrayList<>();
    private PagedLoader<HomeworkBean> listHelper;

    /**
     * Page cursor for the next network request. It starts null, is restored in initData from the
     * saved "homework" context, and load sends it only when not resetting.
     */
    CommonPageContext pageContext = null;

    View.OnClickListener footerClickListener = new HomeworkTagClickListener(this);

    View.OnClickListener leftClickListener = new OpenFeedbackClickListener(this);

    View.OnClickListener rightClickListener = new ConfirmHomeworkIdClickListener(this);

    public class HomeworkClassHolder {

        public HomeworkClassHolder(long classId, List<ClassInfo> classInfos) {
            this.classId = classId;
            this.classInfos = classInfos;
        }

        long classId;

        List<ClassInfo> classInfos;
    }

    @ViewInject(R.id.base_listview)
    private XListView listView;

    @OnClick(R.id.homework_btn)
    private void applyEndMargin(View v) {
        openPublishPage();
    }

    @ViewInject(R.id.homework_btn)
    private Button submitButton;

    /**
     * Main-activity tab index to return to, or -1 when the intent carried no "homeworkPageIndex".
     */
    private int pageIndex;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    private View uncheckLayout;

    private TextView uncheckCountText;

    private RelativeLayout emptyView;

    /**
     * Set only for parents, from the first cached class. It stays false for other roles or an
     * empty class list.
     */
    private boolean isGraduate;

    @Override
    public void initData(Bundle savedInstanceState) {
        pageIndex = getIntent().getIntExtra("homeworkPageIndex", -1);
        userId = AccountManager.getInstance().getCurrentUser().getUserId();
        homeworkDao = new BaseDao<>(HomeworkBean.class);

        if (AccountManager.getInstance().getRole().equals(Role.Parent)) {
            List<ClassInfo> classInfos = ClassInfoCache.getInstance().getClassList();
            if (CollectionUtils.isNotEmpty(classInfos)) {
                isGraduate = classInfos.get(0).isGraduate;
            }
        }
        // A saved context is looked up for this user under "homework". When none exists,
        // pageContext stays null and the first load starts from the beginning.
        CommonPageContextBean commonPageContextBean = CommonPageContextBean.restorePageContext("homework",
                AccountManager.getInstance().getUserId());
        if (commonPageContextBean != null) {
            pageContext = commonPageContextBean.context;
        }
        // The key includes the user id, so the "message already shown" marker is kept per account.
        cacheKey = AccountManager.getInstance().getUserId() + this.getClass().getSimpleName();
    }

    @Override
    public void initViews() {
        super.initViews();
        emptyView = (RelativeLayout) findViewById(R.id.empty_view_fl);
        // Hidden until refreshEmptyState decides between the empty view and the list.
        emptyView.setVisibility(View.GONE);

        HomeworkListAdapter listAdapter = new HomeworkListAdapter(this, this, R.layout
                .item_homework, homeworks);
        // The notice bar views are created only here, for parents, and stay null for other roles.
        // updateUncheckCount checks isParent before touching them.
        if (Role.Parent == AccountManager.getInstance().getRole()) {
            View notice_bar = View.inflate(this, R.layout.uncheck_notice_bar, null);
            uncheckCountText = (TextView) notice_bar.findViewById(R.id.uncheck_count_number_notice_bar);
            uncheckLayout = notice_bar.findViewById(R.id.uncheck_count_number_layout);
            uncheckLayout.setVisibility(View.GONE);
            uncheckCountText.setVisibility(View.GONE);
            uncheckLayout.setOnClickListener(new OpenUnCheckedClickListener(this));
            listView.addHeaderView(notice_bar);
            // The restored count is -1 when nothing was saved, and any count of 0 or less keeps
            // the bar hidden.
            homeworkCount = restoreHomeworkCount();
            updateUncheckCount(homeworkCount);
        }
        listView.setAdapter(listAdapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // listHelper must exist before refreshHomeworkList runs below, since that method calls
        // into it.
        listHelper = new PagedLoader<>(this, listView, listAdapter, homeworks);


        // A refresh runs when the plugin reports a new homework message or count, when the list is
        // empty, or when the activity was opened with "publishhomework" set.
        if (PluginHelper.hasNewMessage(MsgType.MsgType_Homework) || PluginHelper
                .hasNewCount(PluginType.PluginType_Homework) || CollectionUtils.isEmpty(homeworks) || getIntent()
                .getBooleanExtra("publishhomework", false)) {
            refreshHomeworkList();
        }
    }

    /**
     * 刷新列表
     */
    public void refreshHomeworkList() {
        listHelper.stopRefresh();
    }

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.homework);
        Role role = AccountManager.getInstance().getRole();
        // Roles are compared by numeric value. A null role gets no publish button.
        if (role != null && Role.Teacher.getValue() == role.getValue()) {
            setRightText("布置");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homework;
    }

    @Override
    public void onLeftClick(View v) {
        returnToPrevious();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToPrevious();
    }

    private void returnToPrevious() {
        // -1 means the caller gave no tab index, so the main activity opens at index 1.
        // onLeftClick finishes after this call, while onBackPressed lets super run first.
        if (pageIndex != -1) {
            ActivityLauncher.startMainActivity(HomeworkActivity.this, pageIndex);
        } else {
            ActivityLauncher.startMainActivity(HomeworkActivity.this, 1);
        }
    }

    @Override
    public void onRightClick(View v) {
        openPublishPage();
    }

    private void openPublishPage() {
        ReportEvent.PREVIEW_WORK_FOR_TEACHER_PUBLISH_HOMEWORK.report();
        Intent intent = new Intent(this, HomeworkPublishActivity.class);
        intent.putExtra("type", 10);
        startActivity(intent);
    }

    final void postHomeworkChangedEvent() {
        // Posts a homework-type ResponseHolder on the default EventBus so subscribers for that
        // event can react to the change.
        de.greenrobot.event.EventBus.getDefault().post(new ResponseHolder(MsgType.MsgType_Homework));
    }

   /**
    * Count shown in the parents' header bar. It is restored from preferences in initViews and
    * replaced by the value returned from the unchecked screen.
    */
   int  homeworkCount ;
    protected void saveHomeworkCount() {
        // The preference key is the user id plus the class's simple name, so each account keeps
        // its own count.
        PreferenceUtil.put(this, userId + this.getClass().getSimpleName(), homeworkCount);
    }

    protected int restoreHomeworkCount() {
        // Returns -1 when nothing is stored. The Integer cast matches what saveHomeworkCount
        // writes.
        return (Integer) PreferenceUtil.get(this, userId + this.getClass().getSimpleName(), -1);
    }


    @Override
    public List<HomeworkBean> fetchRange(long offset, long limit) {
        // Offset and limit are narrowed to int, and rows are ordered by the "time" column, which
        // holds each homework's createTime.
        return homeworkDao.queryForPage("time", (int) offset, (int) limit);
    }

    @Override
    public void load(final PagedLoader.LoaderListener<HomeworkBean> listener,
                     boolean isReset) {
        // A reset sends a null context to fetch the first page; otherwise the saved pageContext
        // continues paging. HomeworkLoadCallback also receives isReset with the listener.
        ApiClient.getInstance().sendHomeworkList(new HomeworkLoadCallback(this,isReset,
                listener), isReset ? null : pageContext, false, 0);
    }


    //控制未反馈的隐藏和显示
    void updateUncheckCount(int count) {

        // Only a positive count shows the bar. For example, 3 fills the formatted
        // uncheck_homwork_number string with 3, while 0 or -1 hide it. Non-parents are left
        // untouched.
        boolean flag = (count > 0);
        if (AccountManager.getInstance().isParent()) {
            setUncheckVisible(flag);
            if (flag) {
                uncheckCountText.setText(String.format(getString(R.string.uncheck_homwork_number), count));
            }
        }
    }

    void showUncheckMessage(String message) {
        // hasCachedUncheck is true only when no marker is cached under cacheKey. A first call
        // therefore shows the message and writes the marker, and later calls hide the bar until
        // that cache entry expires.
        boolean flag = hasCachedUncheck();
        setUncheckVisible(flag);
        if (flag) {
            uncheckCountText.setText(message);
            cacheUncheckFlag();
        }
    }

    private void setUncheckVisible(boolean flag) {
        if (flag) {
            uncheckLayout.setVisibility(View.VISIBLE);
            uncheckCountText.setVisibility(View.VISIBLE);
        } else {
            uncheckLayout.setVisibility(View.GONE);
            uncheckCountText.setVisibility(View.GONE);
        }
    }

    private String cacheKey;

    private boolean hasCachedUncheck() {
        // Returns true when the string cached under cacheKey counts as empty, meaning the marker
        // is absent.
        return CollectionUtils.isEmpty(CacheManager.get(this).getAsString(cacheKey));
    }

    private void cacheUncheckFlag() {
        // Writes the class's simple name as the marker with a lifetime argument of 172800. Only
        // the marker's presence matters to hasCachedUncheck.
        CacheManager.get(this).put(cacheKey, this.getClass().getSimpleName(), 172800);
    }


    /**
     * 刷新空状态, 如果列表为空, 则显示空View, 否则显示列表
     */
    final void refreshEmptyState() {
        // With no items, the empty view shows, and the publish button appears only for teachers.
        // The list is made INVISIBLE rather than GONE.
        if (CollectionUtils.isEmpty(homeworks)) {
            emptyView.setVisibility(View.VISIBLE);
            if (Role.Teacher.equals(AccountManager.getInstance().getRole())) {
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
            }
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void saveRefreshed(List<HomeworkBean> newDatas) {
        // A refresh clears the whole table before saving, so items no longer returned by the
        // server are dropped. A loaded page only upserts by homeworkId.
        homeworkDao.deleteAll();
        homeworkDao.createOrUpdateList(newDatas);
    }

    @Override
    public void saveLoaded(List<HomeworkBean> newDatas) {
        homeworkDao.createOrUpdateList(newDatas);
    }

    @Override
    public int getTotalCount() {
        // The total comes from the local table, so it covers every page saved since the last
        // refresh.
        return homeworkDao.count();
    }


    /**
     * 界面刷新
     *
     * @param response
     */
    public void onEventMainThread(PublishHomeworkRsp response) {
        // Receives a publish response from the event bus on the main thread and refreshes the
        // list.
        refreshHomeworkList();
    }

    private void resetPager() {
        listHelper.reset();
    }

    // 将本地列表中对应的作业标记为已完成并保存
    void markHomeworkFinished(long homeworkId) {
        // Updates every local bean whose id matches and saves each one through a new DAO.
        // homeworkId is the table's primary key.
        for (HomeworkBean bean : homeworks) {
            if (bean.homeworkId == homeworkId) {
                bean.homework.setState(HomeworkState.Finished);
                new BaseDao<>(HomeworkBean.class).createOrUpdate(bean);
            }
        }
    }


    String copyContent;

    final void showDeleteConfirm() {
        // Request code 0 is what onPositiveButtonClicked maps to deletion.
        DialogManager.getInstance().setRequestCode(0).showConfirmDialog(getDialogHost(), getString(R.string
                .homework_delete_confirm));
    }

    private void deleteSelectedHomework() {
        PublishPresenter publishPresent = new PublishPresenter();
        // The presenter is given this activity as its view. The onDelete methods below are this
        // activity's side of that DelHomeworkView exchange.
        publishPresent.attach(this);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case 0: //删除消息
                deleteSelectedHomework();
                break;
            case 1:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onDeleteStart() {
        DialogManager.getInstance().showLoading(getString(R.string.homework_deleting), getDialogHost());
    }

    @Override
    public void onDeleteSuccess() {
        BaseDao<HomeworkBean, Long> homeworkDao = new BaseDao<>(HomeworkBean.class);
        // Looks up the deleted homework by selectedId and removes it from the local table. It then
        // resets the pager, closes the loading dialog and posts a homework change event.
        HomeworkBean mContent = homeworkDao.queryForId(selectedId);
        homeworkDao.delete(mContent);

        resetPager();
        DialogManager.getInstance().dismissLoading();
        postHomeworkChangedEvent();
    }

    @Override
    public void onDeleteFailed(String error) {
        ToastUtils.show((CharSequence) error);
        DialogManager.getInstance().dismissLoading();
    }

    /**
     * Id of the homework targeted for deletion. It is package-private and not assigned within this
     * class.
     */
    Long selectedId;

    @Override
    public Long getHomeworkId() {
        return selectedId;
    }

    @Override
    public boolean hasValidId() {
        // Unboxes selectedId, and only a positive id counts as valid.
        return selectedId > 0;
    }

    @Override
    public List<String> getStringList() {
        return null;
    }

    @Override
    public LinkText getLinkText() {
        return new LinkText("");
    }

    private static final int ITEM_COPY = 0;

    private static final int ITEM_CANCEL = 1;

    @Override
    public void onItemSelected(String option, int optionIndex) {
        // Copies only when the chosen index is ITEM_COPY and the label equals the first entry of
        // chat_dialog_copy. The copied text is copyContent.
        if (optionIndex == ITEM_COPY && option != null
                && option.equals(getResources().getStringArray(R.array.chat_dialog_copy)
                [ITEM_COPY])) {
            Logger.log(LOG_TAG, "only copy ...");
            ClipboardUtils.copy(copyContent);
        }
    }

    @Override
    public void onDismiss() {
    }

    private long userId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // HOME_RESULT_CODE carries the count under HOME_COUNT_KEY, and data must be non-null.
            // The count updates the field and the header, then the list reloads.
            case BaseNoticeListActivity.HOME_RESULT_CODE:
                homeworkCount = data.getIntExtra(BaseNoticeListActivity.HOME_COUNT_KEY, -1);
                updateUncheckCount(homeworkCount);
                listHelper.stopRefresh();
        }
    }
}
