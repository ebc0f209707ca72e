/*
 * Shows a two-tab notice screen, class notices and school notices, each tab backed by a page from
 * a BehaviorPageManager. initData picks the tab order from the user's role and records each tab's
 * index; everything else finds a tab through schoolNoticeTabIndex and classNoticeTabIndex, never a
 * fixed position. EventBus events add newly posted notices to the matching page and toggle per-tab
 * badges, and onResume sets the badges from PluginHelper counts. Publishing opens
 * NoticePublishActivity for a result; a sent result switches to the role's own tab and scrolls it
 * to the top. Back navigation always reopens the main activity at a chosen page.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.base.dialog.DialogItemListener;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.ClipboardUtils;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.module.behavior.page.BehaviorPageManager;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.plugin.PluginHelper;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.view.CountBadgeView;
import com.qualatec.hexiaoyuan.view.PagerTab;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.NoticeFeed;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.PostNoticeFeedRsp;
import com.qualatec.thrift.cloudcampus.PostSchoolNoticeRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.SchoolNoticeFeed;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends TitleBarActivity implements DialogButtonListener, DialogItemListener {

    public static final String CLASS_NOTICE_KEY = "classNotice";
    public static final String SCHOOL_NOTICE_KEY = "schoolNotice";
    private static final String TAG = NoticeActivity.class.getSimpleName();
    @ViewInject(R.id.tabs_homework)
    private PagerTab tabs;
    /**
     * Parallel to pageTitles: entry i is the page class for tab i, and both lists are filled
     * together in initData.
     */
    private ArrayList<Class> pageClasses = new ArrayList<Class>();
    private ArrayList<String> pageTitles = new ArrayList<String>();
    BehaviorPageManager<AbstractNoticeListPage> pageFragments;
    /**
     * Main-activity page to return to; -1 when the launching intent carried no "noticePageIndex"
     * extra.
     */
    private int noticePageIndex;
    @ViewInject(R.id.pager_homework)
    private ViewPager viewPager;
    /**
     * One badge per tab, appended by getTabView as each tab view is built, so an index here is a
     * tab position.
     */
    private List<CountBadgeView> badgeViews = new ArrayList<CountBadgeView>();
    private Role userRole;
    /**
     * Defaults match the non-staff order only until initData overwrites both indices for the
     * actual role.
     */
    private int schoolNoticeTabIndex = 0;
    private int classNoticeTabIndex = 1;
    int currentPage;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(getResources().getString(R.string.notice));
        // Only teachers and staff get the publish action, which routes clicks to onRightClick.
        if (Role.Teacher == userRole || Role.Staff == userRole) {
            setRightText(ResourceUtils.getString(R.string.publish));
        }
    }

    @Override
    public void onRightClick(View view) {
        ReportEvent.PREVIEW_NOTICE_TEACHER.report();
        Intent noticePublishActivity = new Intent(this, NoticePublishActivity.class);
        noticePublishActivity.putExtra("type", 20);
        // The result of this request comes back through onActivityResult, where
        // NoticePublishActivity.RESULT_SENT is handled.
        startActivityForResult(noticePublishActivity, 8);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        noticePageIndex = intent.getIntExtra("noticePageIndex", -1);
        userRole = AccountManager.getInstance().getRole();
        // Staff see school notices first (school 0, class 1); every other role sees class notices
        // first (class 0, school 1).
        if (Role.Staff.equals(userRole)) {
            pageTitles.add(ResourceUtils.getString(R.string.school_notice));
            pageClasses.add(SchoolNoticePage.class);
            schoolNoticeTabIndex = 0;
            pageTitles.add(ResourceUtils.getString(R.string.class_notice));
            pageClasses.add(NoticeListFragment.class);
            classNoticeTabIndex = 1;
        } else {
            pageTitles.add(ResourceUtils.getString(R.string.class_notice));
            pageClasses.add(NoticeListFragment.class);
            classNoticeTabIndex = 0;
            pageTitles.add(ResourceUtils.getString(R.string.school_notice));
            pageClasses.add(SchoolNoticePage.class);
            schoolNoticeTabIndex = 1;
        }
        // Built after both lists are complete, because the manager receives pageClasses and serves
        // pages by the same positions.
        pageFragments = new BehaviorPageManager<AbstractNoticeListPage>(this, pageClasses);
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager.setAdapter(new NoticePagerAdapter());
        tabs.setViewPager(viewPager);
        tabs.selectTab(currentPage);
        // Tab order here must match pageTitles, since the adapter reports pageTitles.size() pages
        // and titles them from that list.
        tabs.setOnPageChangeListener(new NoticePageChangeListener(this));
        // The first tab is refreshed like the ones switched to (its views are built first).
        pageFragments.get(currentPage).getRootView();
        pageFragments.get(currentPage).refresh();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public void onEventMainThread(ResponseHolder responseHolder) {
        if (responseHolder == null) {
            return;
        }
        // A notice message type updates the class tab's badge and a school-notice type the school
        // tab's; any other type is ignored.
        if (responseHolder.response == MsgType.MsgType_Notice) {
            setBadgeVisible(classNoticeTabIndex, PushBean.hasNewMsg(responseHolder.response));
        } else if (responseHolder.response == MsgType.MsgType_SchoolNotice) {
            setBadgeVisible(schoolNoticeTabIndex, PushBean.hasNewMsg(responseHolder.response));
        }
    }

    /**
     * Wraps the posted feed in a NoticeBean keyed by its notice id and creation time and adds it
     * to the class-notice page.
     */
    public void onEventMainThread(PostNoticeFeedRsp response) {
        NoticeFeed noticeFeed = response.getNoticeFeed();
        NoticeBean noticeBean = new NoticeBean(noticeFeed.noticeId, noticeFeed.createTime, noticeFeed);
        AbstractNoticeListPage noticeListFragment = this.pageFragments.get(classNoticeTabIndex);
        noticeListFragment.addItem(noticeBean);
    }

    public void onEventMainThread(PostSchoolNoticeRsp response) {
        SchoolNoticeFeed schoolNotice = response.getNotice();
        // The school-notice page is only touched when the response actually carries a notice.
        if (CollectionUtils.isNotNull(schoolNotice)) {
            SchoolNoticeBean schoolNoticeBean = new SchoolNoticeBean(schoolNotice.noticeId, schoolNotice.createTime, schoolNotice);
            AbstractNoticeListPage schoolNoticePage = this.pageFragments.get(schoolNoticeTabIndex);
            schoolNoticePage.addItem(schoolNoticeBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A tab's badge shows if either a pending push message or a plugin new-count exists for
        // that notice kind.
        boolean classNoticeVisible = PluginHelper.hasNewMessage(MsgType.MsgType_Notice) || PluginHelper.hasNewCount(PluginType.PluginType_Notice);
        boolean schoolNoticeVisible = PluginHelper.hasNewMessage(MsgType.MsgType_SchoolNotice) || PluginHelper.hasNewCount(PluginType.PluginType_SchoolNotice);
        setBadgeVisible(classNoticeTabIndex, classNoticeVisible);
        setBadgeVisible(schoolNoticeTabIndex, schoolNoticeVisible);

    }

    /**
     * The position is a tab index, such as classNoticeTabIndex, not a notice type.
     */
    public void setBadgeVisible(int position, boolean visible) {
        Logger.debug(TAG, "showBadge:" + position + ",isShow:" + visible);
        CountBadgeView badgeView = badgeViews.get(position);
        if (visible) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    public void setBadgeVisible(String id, boolean visible) {
        // Only SCHOOL_NOTICE_KEY selects the school tab; any other id, including CLASS_NOTICE_KEY,
        // selects the class tab.
        int badgeViewIndex = id.equals(SCHOOL_NOTICE_KEY) ? schoolNoticeTabIndex : classNoticeTabIndex;
        CountBadgeView badgeView = badgeViews.get(badgeViewIndex);
        if (visible) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void onLeftClick(View view) {
        // Both back paths close this screen and then relaunch the main activity through goBack.
        finish();
        goBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();

    }

    private void goBack() {
        // Example: with no "noticePageIndex" extra the index is -1, so the main activity opens at
        // page 1.
        if (noticePageIndex != -1) {
            ActivityLauncher.startMainActivity(this, noticePageIndex);
        } else {
            ActivityLauncher.startMainActivity(this, 1);
        }
    }

    @Override
    public void onPositiveButtonClicked(int count) {
        AbstractNoticeListPage currentFragment = pageFragments.get(currentPage);
        currentFragment.deleteNotice();
    }

    @Override
    public void onNegativeButtonClicked(int index) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is done unless a page exists for currentPage.
        if (CollectionUtils.isNotNull(pageFragments.get(currentPage))) {
            if (resultCode == NoticePublishActivity.RESULT_SENT) {
                DialogManager.getInstance().showWaitingDialog(this, this.getDialogHost(),
                        R.string.notice_send_success, R.drawable.dialog_success);
                // The success dialog is left up for 1000 ms before NoticeActivityRunnable runs.
                new Handler().postDelayed(new NoticeActivityRunnable(this), 1000);
                // Jumps to the tab the user just published to: school notices for staff, class
                // notices otherwise.
                currentPage = userRole.equals(Role.Staff) ? schoolNoticeTabIndex : classNoticeTabIndex;
                viewPager.setCurrentItem(currentPage, false);
                // The page is fetched after currentPage is reassigned so the scroll to the top and
                // the empty-view update hit the new tab.
                AbstractNoticeListPage currentPageFragment = pageFragments.get(currentPage);
                currentPageFragment.getListView().setSelection(0);
                currentPageFragment.updateEmptyView();
            } else if (resultCode == BaseNoticeListActivity.SCHOOL_NOTICE_RESULT_CODE
                    || resultCode == BaseNoticeListActivity.NOTICE_RESULT_CODE) {
                // For these result codes the only action is stopping the current page's refresh
                // indicator.
                pageFragments.get(currentPage).getPageLoader().stopRefresh();
            }
        }
    }

    //长按菜单按钮点击
    @Override
    public void onItemSelected(String selectedText, int which) {
        // Only the first menu entry is handled, and only when its text is the first
        // "chat_dialog_copy" string.
        if (which != 0) {
            return;
        }
        if (selectedText != null
                && selectedText
                .equals(this
                        .getResources()
                        .getStringArray(R.array.chat_dialog_copy)[0])) {
            Logger.debug(TAG, "only copy ...");
            // Copies the text selected on the current page to the clipboard.
            ClipboardUtils.copy(pageFragments.get(currentPage).getSelectedText());
        }
    }

    @Override
    public void onDismiss() {
    }

    private class NoticePagerAdapter extends PagerAdapter implements PagerTab.TabViewProvider {

        @Override
        public int getCount() {
            // The page count follows the titles list, so the titles and the page manager must have
            // the same size.
            return pageTitles.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page's root view itself, so the key object and the view
            // are compared by identity.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same root view that instantiateItem added; the page object stays in the
            // manager for reuse.
            container.removeView(pageFragments.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Returns null and adds nothing if the manager has no page at this position.
            if (CollectionUtils.isNotNull(pageFragments.get(position))) {
                view = pageFragments.get(position).getRootView();
                container.addView(view);
            }

            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public View getTabView(int position) {
            View tabView = View.inflate(NoticeActivity.this, R.layout.tab_notice, null);
            TextView tv_name = (TextView) tabView.findViewById(R.id.tv_tabs_notice);
            tv_name.setText(getPageTitle(position));

            View ll = tabView.findViewById(R.id.ll_tabs_notice);
            // The badge is attached to the tab's inner layout and shifted right by 28 dp so it
            // sits next to the title.
            CountBadgeView badgeView = new CountBadgeView(NoticeActivity.this, ll);
            badgeView.setOffset(ScreenUtils.dpToPx(28), ScreenUtils.dpToPx(0));
            badgeViews.add(badgeView);

            return tabView;
        }
    }

}
