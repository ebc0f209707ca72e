/*
 * Settings screen that measures the image loader's disk cache, shows its size, and handles taps
 * for password change, about, cache clearing, feedback and version check. Each tap handler first
 * reports its event and then opens a screen or a dialog. Clearing the cache goes through an action
 * sheet: showClearCacheDialog registers this activity as listener, and onItemClick with index 0
 * does the clearing. A version update goes through a confirm dialog tagged with request code 1,
 * and onPositiveButtonClicked launches the update for that code. Feedback and update checks are
 * subscribed through UpdateManager with callback objects that hold this activity.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.toast.FileUtil;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.support.UpdateManager;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.CountBadgeView;

import java.io.File;

/**
 * 常用设置
 */
public class CommonSetActivity extends TitleBarActivity implements DialogButtonListener, ActionSheetDialog.ActionSheetListener {

    private static final String TAG = CommonSetActivity.class.getSimpleName();
    /**
     * Message code posted to clearHandler one second after the user confirms clearing;
     * ClearCacheHandler decides what it does.
     */
    static final int MSG_CLEAR_CACHE_DONE = 2;
    /**
     * Static, so one handler instance is shared by every CommonSetActivity.
     */
    private static Handler clearHandler = new ClearCacheHandler();
    @ViewInject(R.id.check_version)
    private TextView checkVersionText;
    @ViewInject(R.id.textview_feedback)
    private TextView feedbackText;
    @ViewInject(R.id.item_checkversion)
    private View checkVersionItem;
    @ViewInject(R.id.item_changepsw)
    private View changePswItem;
    @ViewInject(R.id.item_clearcache)
    private View clearCacheItem;
    @ViewInject(R.id.current_cachesize)
    private TextView cacheSizeText;
    /**
     * Text of the version-update confirm dialog opened in checkVersion; empty until assigned.
     */
    private String updateTitle = "";
    /**
     * Result of FileUtil.getFolderSize on the disk cache folder; stays 0 if the folder is absent
     * or the lookup throws.
     */
    private long cacheSize = 0;
    private android.support.v4.app.DialogFragment fragmentManager;
    /**
     * Badge attached to checkVersionText in initViews; it stays null when that view was not
     * injected.
     */
    CountBadgeView versionBadge;
    @ViewInject(R.id.version_name)
    TextView versionNameText;
    @Override
    public void setupTitle() {
        setTitleText(R.string.commonsetting);
        showBackButton();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        calculateCacheSize();
        // CommonSetToggleAction receives this activity and handles the result of the feedback
        // check.
        subscribeSettings();
    }

    public void subscribeSettings() {
        UpdateManager.getInstance().checkFeedback(this).subscribe(new CommonSetToggleAction(this));
    }

    /**
     * Asks the image loader for its disk cache directory and skips the measurement when the
     * directory is null or its trimmed path is empty. Any exception is printed and swallowed, so
     * cacheSize keeps its earlier value.
     */
    private void calculateCacheSize() {
        try{
            File cacheDir = imageLoader.getDiskCache().getDirectory();
            if (cacheDir != null) {
                String dir = cacheDir.getAbsolutePath().trim();
                if(!TextUtils.isEmpty(dir)){
                    cacheSize = FileUtil.getFolderSize(new File(dir));
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    private String formatCacheSize(long size){
        // The trim only removes whitespace around the combined label and size; the label text
        // itself is fixed.
        return ("当前缓存:" + FileUtil.formatSize(size)).trim();
    }

    /**
     * Creates the "new" badge once and stores it in the view's tag, so later calls return that
     * same badge instead of stacking a new one each time. The view's tag must be null or a
     * CountBadgeView, or the cast throws ClassCastException.
     */
    private CountBadgeView applyEndMargin(View view){
        CountBadgeView badge = (CountBadgeView) view.getTag();
        if (badge == null) {
            badge = new CountBadgeView(this, view);
            badge.setBadgeMargins(0, ScreenUtils.dpToPx(2.0f));
            badge.setWidth(ScreenUtils.dpToPx(27.0f));
            badge.setHeight(ScreenUtils.dpToPx(16.0f));
            badge.setText("new");
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setPadding(0, 0, 0, ScreenUtils.dpToPx(4.0f));
            view.setTag(badge);
        }
        return badge;
    }

    /**
     * Both branches go through applyEndMargin, so hiding a badge that was never shown still
     * creates it first.
     */
    public void setFeedbackBadgeVisible(boolean visible){
            if(visible)
            {
                applyEndMargin(feedbackText).show();
            }
            else{
                applyEndMargin(feedbackText).hide();
            }
    }
    @Override
    public void initViews() {
        if (checkVersionText != null) {
            // Built with the same sizes and text as applyEndMargin, but kept in versionBadge
            // instead of the view tag.
            versionBadge = new CountBadgeView(this, checkVersionText);
            versionBadge.setBadgeMargins(0, ScreenUtils.dpToPx(2.0f));
            versionBadge.setWidth(ScreenUtils.dpToPx(27.0f));
            versionBadge.setHeight(ScreenUtils.dpToPx(16.0f));
            versionBadge.setText("new");
            versionBadge.setTextSize(10);
            versionBadge.setGravity(Gravity.CENTER);
            versionBadge.setPadding(0, 0, 0, ScreenUtils.dpToPx(4.0f));
        }
        requestVersionCheck();
        // Uses whatever cacheSize holds at this moment: the measured value if calculateCacheSize
        // has already run, otherwise 0.
        cacheSizeText.setText(formatCacheSize(cacheSize));
    }

    private void requestVersionCheck() {
        // VersionUpdateCallback receives this activity and handles the result of the update check.
        UpdateManager.getInstance().checkUpdate(this, true).subscribe(new VersionUpdateCallback(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commonset;
    }

    @OnClick(R.id.item_changepsw)
    public void changePswActivity(View view) {
        ReportEvent.COMMON_SETTING_CHANGE_PASSWD.report();
        Intent intent = new Intent(this, ChangePswActivity.class);
        startActivity(intent);
    }

    // 关于云校园
    @OnClick(R.id.item_about)
    public void aboutCloudcampus(View view) {
        ReportEvent.MINE_PAGE_ITEM_ABOUT_US.report();
        startActivity(new Intent(this, AboutActivity.class));
    }

    // 清除缓存
    @OnClick(R.id.item_clearcache)
    public void clearCache(View view) {
        ReportEvent.COMMON_SETTING_CLEAR_CACHE.report();
        showClearCacheDialog();
    }

    // 意见反馈
    @OnClick(R.id.item_feedback)
    public void feedback(View view) {
        ReportEvent.MINE_PAGE_ITEM_FEEDBACK.report();
        // The flag is cleared and the badge hidden before the feedback screen opens, so the badge
        // is gone when the user comes back.
        UpdateManager.getInstance().clearFeedbackFlag(this);
        setFeedbackBadgeVisible(false);
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    // 检查版本
    @OnClick(R.id.item_checkversion)
    public void checkVersion(View view) {
        ReportEvent.COMMON_SETTING_CHECK_NEW_VERSION.report();
        // When no update is available, the tap only reports the event and shows nothing.
        if (UpdateManager.getInstance().isUpdateAvailable()) {
            // Request code 1 must match the check in onPositiveButtonClicked, which starts the
            // update.
            DialogManager.getInstance().setTag("版本更新").setRequestCode(1).showConfirmDialog(getFragmentManagerCompat(), updateTitle);
        }
    }

    @Override
    public void onDismiss(ActionSheetDialog dialog, boolean value){
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, int index){
        // Index 0 is the only button passed to setOtherButtonTitles in showClearCacheDialog, the
        // confirm-clear entry.
        switch(index){
            case 0:
                DialogManager.getInstance().showWaitingDialog(this, getFragmentManagerCompat(), R.string.progressbar_cleared_catch, R.drawable.g_hollow_out_success);
                // The delayed message is queued before the disk cache is cleared, so its
                // one-second timer starts before the clear begins.
                clearHandler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE_DONE,1000);
                imageLoader.clearDiskCache();
                // The label is set straight to a formatted 0 rather than measuring the folder
                // again.
                cacheSizeText.setText(formatCacheSize(0));
                break;
        }
    }

    public void showClearCacheDialog(){
        // The sheet has one red confirm entry and a cancel button, and closes on an outside touch;
        // setListener(this) routes the choice to onItemClick.
        ActionSheetDialog.createBuilder(this, getFragmentManagerCompat())
        .setCancelButtonTitle("取消")
        .setOtherButtonTitles(new String[]{"确定清除缓存"})
        .setItemTextColor(getResources().getColor(R.color.btn_text_red))
        .setCancelableOnTouchOutside(true)
        .setListener(this)
        .show();
    }
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // 1: 版本更新对话框
        if (requestCode == 1) {
            UpdateManager.getInstance().launchUpdate();
        }
    }
}
