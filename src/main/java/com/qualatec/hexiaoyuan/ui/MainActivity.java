/*
 * Home screen holding four tab fragments in a ViewPager with a tab indicator, and routing server
 * push counts and event-bus messages to those tabs. onCreate sends logged-out users to the splash
 * screen; otherwise it starts feed tasks, online config, an update check and reporting. initData,
 * also only when logged in, loads tab titles and wires up the pager adapter and listeners. The
 * adapter records each live fragment in a position-keyed SparseArray that the typed getters read.
 * onResume requests a sync push, whose callback calls back into handlePush.
 */
package com.qualatec.hexiaoyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.hexiaoyuan.model.FlagHolder;
import com.qualatec.hexiaoyuan.model.IndexedFlag;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.model.ShowFirstTabEvent;
import com.qualatec.hexiaoyuan.model.ToggleHolder;
import com.qualatec.hexiaoyuan.module.feed.classfeed.ClassFeedFragment;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTaskManager;
import com.qualatec.hexiaoyuan.module.push.PushNotification;
import com.qualatec.hexiaoyuan.module.report.ReportManager;
import com.qualatec.hexiaoyuan.module.splash.SplashScreenActivity;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarFragment;
import com.qualatec.hexiaoyuan.ui.lesson.LessonFragment;
import com.qualatec.hexiaoyuan.ui.me.UserCenterFragment;
import com.qualatec.hexiaoyuan.ui.plugin.PluginFragment;
import com.qualatec.hexiaoyuan.utils.AppUtils;
import com.qualatec.hexiaoyuan.view.indicator.IconProvider;
import com.qualatec.hexiaoyuan.view.indicator.TabPageIndicator;
import com.qualatec.thrift.cloudcampus.CountType;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.UserCount;

/**
 * Main Page with contents
 * 
 */
public class MainActivity extends BaseActivity implements DialogButtonListener {

	private static final boolean debug = false;
	static final String TAG = MainActivity.class.getSimpleName();

	/** 4-tab */
	private static final int TAB_COUNT = 4;
	/** 4 tab icons */
	private static final int[] TAB_ICONS = new int[] {
			R.drawable.selector_tab_cloud_class,
			R.drawable.selector_tab_message, R.drawable.selector_tab_feed,
			R.drawable.selector_tab_user };
	/** 4 tabs title */
	private String[] tabTitles;

	@ViewInject(value = R.id.vPager_activityMain_content)
	private ViewPager viewPager;
	@ViewInject(value = R.id.indicator)
	private TabPageIndicator tabIndicator;


	/**
	 * Position of the selected tab. It is set in initData and then only by
	 * MainPageChangeListener.onPageSelected, and getCurrentFragment reads it.
	 */
	int currentIndex = 0;
	/**
	 * Fragments keyed by pager position. The adapter adds entries as it instantiates fragments and
	 * removes them in its destroyItem() override, so lookups return null for positions not currently held.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	/**
	 * Set once the conflict dialog has actually been shown, so a repeated conflict extra in
	 * onCreate or onNewIntent does not show it again for this instance.
	 */
	private boolean conflictHandled = false;

	// Entry points for SyncPushCallback
	static void callHandlePush(MainActivity activity, UserCount userCount) {
		// handlePush and isPushType are private, so these static methods are how SyncPushCallback
		// reaches them.
		activity.handlePush(userCount);
	}

	static boolean callIsPushType(MainActivity activity, MsgType msgType) {
		return activity.isPushType(msgType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When restored with isConflict true, the dialog is shown and the login check and all
        // startup work below are skipped.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            showConflictDialog();
        } else {
            if (getIntent().getBooleanExtra("conflict", false) && !conflictHandled) {
                // logged in on other device
                showConflictDialog();
            }
            // Not logged in: the splash screen opens and this activity finishes, so no feed,
            // config, update or report work starts.
            if (!AccountManager.getInstance().isLogin()) {
                startActivity(new Intent(this, SplashScreenActivity.class));
                finish();
                return;
            } else {
                FeedTaskManager.getInstance().startAll();

                // analytics
                com.umeng.onlineconfig.OnlineConfigAgent.getInstance().updateOnlineConfig(this);

                // update check
                UpdateManager.getInstance().checkUpdate(this, false)
                        .subscribe(new VersionUpdateAction(MainActivity.this));

                // start user report
                ReportManager.getInstance().reportByMode();
            }

        }
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so getIntent() and selectTabFromIntent see the new
		// extras instead of the ones the activity was created with.
		setIntent(intent);
		if (getIntent().getBooleanExtra("conflict", false) && !conflictHandled) {
            // logged in on other device
            showConflictDialog();
        }
		selectTabFromIntent();
	}

	private void selectTabFromIntent() {
		// With no index extra the first tab is selected, so a new intent without one moves the
		// pager back to tab 0. ViewPager clamps an out-of-range value, so index 7 lands on tab 3.
		int index = 0;
		if (getIntent() != null && getIntent().hasExtra("index")) {
			index = getIntent().getIntExtra("index", 0);
		}
		if (viewPager != null) {
			viewPager.setCurrentItem(index);
		}

	}

	private void showConflictDialog() {
		// Nothing is shown while finishing, and conflictHandled stays false in that case.
		if (!isFinishing()) {
			AppUtils.showChatConflictDialog(this);
			conflictHandled = true;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// request code 2 is the version update dialog
		if (requestCode == 2) {
			// Only the positive button starts the download; the negative handler does nothing.
			UpdateManager.getInstance().launchUpdate();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public boolean isEventBusEnabled() {
		return true;
	}

	public boolean isRootPage() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// When logged out nothing is set up and tabTitles stays null. This matches onCreate, which
		// finishes in that case.
		if (AccountManager.getInstance().isLogin()) {
			loadTabTitles();
			MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(adapter);
			// A limit of TAB_COUNT - 1 (3) keeps all four fragments alive once created, so the
			// typed getters find them instead of null.
			viewPager.setOffscreenPageLimit(TAB_COUNT - 1);
			tabIndicator.setViewPager(viewPager);
			tabIndicator
					.setOnPageChangeListener(new MainPageChangeListener(this));
			tabIndicator
					.setOnTabReselectedListener(new MainTabReselectListener(this));

			selectTabFromIntent();
			// currentIndex is read after the tab is chosen, so the analytics page start is tagged
			// with the tab actually shown, e.g. index 2 gives the class tab title.
			currentIndex = viewPager.getCurrentItem();

			com.umeng.analytics.MobclickAgent.onPageStart(tabTitles[currentIndex]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are requested on every resume, so pushes that arrived while the screen was in the
		// background are handled when it returns.
		fetchSyncPush();
	}

	private void loadTabTitles() {

		int[] tabTitleResIds = new int[TAB_COUNT];

        // Two stored flags, both false by default, pick the titles: isCZCS picks group over lesson
        // for tab 0, and isRRT picks rrt over yxyuan for tab 1. Only the titles change; getItem
        // always builds the same fragments.
        boolean RRTModule = (Boolean) PreferenceUtil.get(this, "isRRT", Boolean.valueOf(false));
        boolean grade = ((Boolean) PreferenceUtil.get(this, "isCZCS", Boolean.valueOf(false))).booleanValue();
        tabTitleResIds[0] = grade ? R.string.module_Group : R.string.module_Lesson;
        tabTitleResIds[1] = RRTModule ? R.string.module_rrt : R.string.module_yxyuan;
        tabTitleResIds[2] = R.string.module_class;
        tabTitleResIds[3] = R.string.module_me;
        tabTitles = new String[tabTitleResIds.length];
        for (int i = 0; i < tabTitleResIds.length; i++) {
            tabTitles[i] = getString(tabTitleResIds[i]);
        }
    }

	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	public Fragment getCurrentFragment() {
		return getFragment(currentIndex);
	}

	final PluginFragment getPluginFragment() {
		// Each typed getter returns null unless the fragment at its fixed position exists and has
		// the expected type: 0 lesson, 1 plugin, 2 class feed, 3 user center.
		Fragment fragment = getFragment(1);
		if (fragment == null || !(fragment instanceof PluginFragment)) {
			return null;
		}
		return (PluginFragment) fragment;
	}

	final ClassFeedFragment getFeedFragment() {
		Fragment fragment = getFragment(2);
		if (fragment == null || !(fragment instanceof ClassFeedFragment)) {
			return null;
		}
		return (ClassFeedFragment) fragment;
	}

	final LessonFragment getLessonFragment() {
		Fragment fragment = getFragment(0);
		if (fragment == null || !(fragment instanceof LessonFragment)) {
			return null;
		}
		return (LessonFragment) fragment;
	}

	private UserCenterFragment getMeFragment() {
		Fragment fragment = getFragment(3);
		if (fragment == null || !(fragment instanceof UserCenterFragment)) {
			return null;
		}
		return (UserCenterFragment) fragment;
	}

	public class MainPagerAdapter extends FragmentPagerAdapter implements IconProvider {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem can return a fragment that FragmentManager restored after
			// recreation instead of a new one from getItem, so recording it here keeps the map on
			// the live instance.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 to 3 would yield null, but getCount of 4 keeps the pager
			// within that range.
			TitleBarFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new LessonFragment();
				break;
			case 1:
				fragment = new PluginFragment();
				break;
			case 2:
				fragment = new ClassFeedFragment();
				break;
			case 3:
				fragment = new UserCenterFragment();
				break;
			}

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The map entry is dropped before the fragment is detached, so getters return null for
			// a destroyed tab.
			fragments.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// tabTitles comes from loadTabTitles, which initData calls before it creates this
			// adapter.
			return tabTitles[position];
		}

		@Override
		public int getPageIconResId(int position) {
			return TAB_ICONS[position];
		}
	}

	private void fetchSyncPush() {
		ApiClient.getInstance().sendSyncPush(new SyncPushCallback(this));
	}

	private boolean isPushType(MsgType msgType) {
		// True for the six message types that handlePush answers by refreshing the plugin list.
		boolean isPushType;
		switch (msgType) {
		case MsgType_Homework:
		case MsgType_BehaveReport:
		case MsgType_SchoolNotice:
		case MsgType_Notice:
		case MsgType_ScoreReport:
		case MsgType_GroupChat:
			isPushType = true;
			break;
		default:
			isPushType = false;
			break;
		}
		return isPushType;
	}

	/**
	 * Dispatches one push count by message type. The six message types refresh the plugin tab,
	 * config triggers a config update, my-feed shows a count notification, new-feed shows a plain
	 * notification and teacher answers reload lessons. Other types are ignored.
	 */
	private void handlePush(UserCount userCount) {
		Logger.log(TAG, "get push Count:" + userCount);

		switch (userCount.msgType) {
		case MsgType_Homework:
		case MsgType_BehaveReport:
		case MsgType_SchoolNotice:
		case MsgType_Notice:
		case MsgType_ScoreReport:
		case MsgType_GroupChat: {
			refreshPluginList();
			break;
		}
		case MsgType_Config: {
			ConfigUpdateManager.getInstance().updateOnPush();
			break;
		}

		case MsgType_MyFeed: {
			Optional<PushNotification> pushOptional = PushNotification
					.create(userCount.msgType);
			// A notification needs a factory for the type, a set msg and a numeric count type; the
			// count value is cast to int, e.g. a Num count of 5 shows 5.
			if (pushOptional.isPresent() && userCount.isSetMsg()
					&& userCount.getMsg().getType() == CountType.CountType_Num) {
				pushOptional.get().showNotificationWithCount(this, "", "",
						false, (int) userCount.getMsg().getValue());
			}
			break;
		}
		case MsgType_NewFeed: {
			Optional<PushNotification> pushOptional = PushNotification
					.create(userCount.msgType);
			if (pushOptional.isPresent()) {
				pushOptional.get().showNotification(this, "", "", false);
			}
			break;
		}
		case MsgType_TeacherAnswer: {
			if (getLessonFragment() != null) {
				getLessonFragment().loadLessons();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Same routing as handlePush for events posted on the bus, with two differences. The homework
	 * and behave-report count types also refresh the plugin list, and the two feed types update
	 * the feed tab's new-feed hint instead of showing notifications.
	 */
	public void onEventMainThread(ResponseHolder holder) {
		if (holder != null) {
			switch (holder.response) {
			case MsgType_Homework:
			case MsgType_BehaveReport:
			case MsgType_SchoolNotice:
			case MsgType_Notice:
			case MsgType_ScoreReport:
			case MsgType_GroupChat:
			case MsgType_HomeworkCount:
			case MsgType_BehaveReportCount:
				refreshPluginList();
				break;
			case MsgType_Config:
				ConfigUpdateManager.getInstance().updateOnPush();
				break;
			case MsgType_MyFeed:
				refreshFeedListOnMyFeed();
				break;
			case MsgType_NewFeed:
				refreshFeedList();
				break;
			case MsgType_TeacherAnswer:
				if (getLessonFragment() != null) {
					getLessonFragment().loadLessons();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    public void onEventMainThread(IndexedFlag unread) {
        if (unread != null && tabIndicator != null) {
            // Turns the unread mark on or off for the tab at unread.index.
            tabIndicator.setTabUnread(unread.enabled, unread.index);
        }
    }

    public void onEventMainThread(ShowFirstTabEvent showFirstTabEvent) {
        if (showFirstTabEvent != null) {
            viewPager.setCurrentItem(0);
        }
    }

    public void onEventMainThread(ToggleHolder holder) {
        if (holder != null) {
            // When enabled, MainActivity is started again with CLEAR_TOP before this instance
            // finishes; when disabled, it just finishes.
            if (holder.enabled) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    public void onEventMainThread(FlagHolder holder) {
        Logger.log(TAG, "NewChatGroupMsg");
        PluginFragment pluginFragment = getPluginFragment();
        // The network bar is updated for any FlagHolder, but the plugin list refreshes only when
        // enabled is true.
        if (pluginFragment != null && holder != null) {

            pluginFragment.updateNetworkBar();

            //群消息
            if (holder.enabled) {
                pluginFragment.onRefresh();
            }
        }
    }

	/**
	 * 刷新"云班组"列表
	 * */
	private void refreshPluginList() {
		if (getPluginFragment() != null) {
			getPluginFragment().onRefresh();
		}
	}

	private void refreshFeedList() {
		if (getFeedFragment() != null) {
			getFeedFragment().updateNewFeedHint();
		}
	}
	
	private void refreshFeedListOnMyFeed(){
		if (getFeedFragment() != null) {
			getFeedFragment().updateNewFeedHint();
		}
	}
}
