/*
 * Shows the splash screen and then routes the user onward. initViews chains the pieces: the picked
 * splash is displayed and its delay emitted, debounce holds each delay for its own length, take(1)
 * keeps the first value to get through, and SplashJumpSubscriber routes on a positive value. A
 * click instead opens a web page or amusement detail for result, and routeAfterSplash runs when
 * that page returns RESULT_FINISH, which SplashWebActivity always sets. The subscription is kept
 * so onDestroy can cancel a pending timer.
 */
package com.qualatec.hexiaoyuan.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.hexiaoyuan.module.behavior.BehaviorParentReportAcitivity;
import com.qualatec.hexiaoyuan.module.behavior.BehaviorTeacherCheckActivity;
import com.qualatec.hexiaoyuan.module.feed.activities.ClassAmusementDetailActivity;
import com.qualatec.hexiaoyuan.module.homework.HomeworkActivity;
import com.qualatec.hexiaoyuan.module.notice.ClassNoticeActivity;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.IntroduceActivity;
import com.qualatec.hexiaoyuan.ui.LoginActivity;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.splashscreen.SplashInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SplashScreenActivity extends BaseActivity {
    public final static String TAG = "SplashScreen";

    @ViewInject(R.id.imgView_splash)
    ImageView splashImage;

    /**
     * Both click targets share this request code, and onActivityResult routes only for this code.
     */
    public final static int REQUEST_CODE_JUMP = 11;
    /**
     * Delays in milliseconds. DEFAULT_DELAY covers the default image and any splash without a
     * positive showTime, while MAX_DELAY caps a splash's own showTime.
     */
    public final static long DEFAULT_DELAY = 1300;
    public final static int MAX_DELAY = 5000;
    public final static int MILLIS_PER_SECOND = 1000;
    /**
     * Must equal the value SplashWebActivity passes to setResult, 1, for a finished web page to
     * trigger routing.
     */
    public final static int RESULT_FINISH = 1;
    /**
     * A missing value for this preference key reads as true, which sends the user to the intro
     * page once before the key is set to false.
     */
    public final static String KEY_FIRST_LAUNCH = "isFirstLaunch1";

    private Subscription splashSubscription;

    @Override
    public void initViews() {
        // observeOn moves the final callback to the main thread because the debounce timers run on
        // RxJava's computation scheduler. The Subscription is stored for onDestroy.
        splashSubscription = SplashBean.pickSplash()
                .flatMap(new SplashImageFlatMap(this))
                .debounce(new SplashDelayFunc(this))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SplashJumpSubscriber(this));
    }

    @Override
    public void initData(Bundle bundle) {

    }

    /**
     * Jump to an activity or web page according to SplashInfo
     *
     * @param info the splash that was clicked
     */
    void jumpBySplashInfo(final SplashInfo info) {
        // A jump URL takes precedence over an activity id. With neither, only the transition is
        // applied, though the click listener is attached only when one of them is set.
        if (CollectionUtils.isNotEmpty(info.getJumpUrl())) {
            Logger.info(TAG, "jump to webview");
            Intent intent = new Intent(SplashScreenActivity.this, SplashWebActivity.class);
            intent.putExtra("URL", info.getJumpUrl());
            startActivityForResult(intent, REQUEST_CODE_JUMP);
        } else if (info.getActId() != 0) {
            Logger.info(TAG, "jump to amusement");
            Intent intentDetail = new Intent(SplashScreenActivity.this, ClassAmusementDetailActivity.class);
            intentDetail.putExtra("amusementDetailID", info.getActId());
            startActivityForResult(intentDetail, REQUEST_CODE_JUMP);
        }
        overridePendingTransition(R.anim.main_activity_anim_in, R.anim.main_activity_anim_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The amusement page shares this request code, so it routes here only if it also returns
        // RESULT_FINISH.
        if (requestCode == REQUEST_CODE_JUMP &&
                resultCode == RESULT_FINISH) {
            routeAfterSplash();
        }
    }

    /**
     * Route to next page
     */
    final void routeAfterSplash() {
        // First launch takes precedence over every other case, and the flag is cleared only after
        // the intro page has been started.
        if ((boolean) PreferenceUtil.get(this, KEY_FIRST_LAUNCH, true)) {
            Logger.info(TAG, "jump to IntroduceActivity");
            openIntroducePage();
            PreferenceUtil.put(this, KEY_FIRST_LAUNCH, false);
        } else if (AccountManager.getInstance().isLogin()) {
            if (this.getIntent() != null) {
                // A missing pushType reads as 0. Any code not matched below opens the main page
                // after refreshing the default config types.
                int msgtypeCode = getIntent().getIntExtra("pushType", 0);
                if (msgtypeCode == MsgType.MsgType_Homework.getValue()) {
                    Logger.info(TAG, "jump to HomeworkActivity");
                    openHomeworkPage();
                } else if (msgtypeCode == MsgType.MsgType_Notice.getValue()) {
                    Logger.info(TAG, "jump to NoticeActivity");
                    openNoticePage();
                } else if (msgtypeCode == MsgType.MsgType_BehaveReport.getValue()) {
                    Logger.info(TAG, "jump to BehaviorActivity");
                    openBehaviorPage();
                } else if (msgtypeCode == MsgType.MsgType_Config.getValue()) {
                    Logger.info(TAG, "jump to MainActivity and checkupdate");
                    ConfigUpdateManager.getInstance().updateDefaultTypes();
                    openMainPage();
                } else {
                    ConfigUpdateManager.getInstance().updateDefaultTypes();
                    openMainPage();
                }
            }
        } else {
            Logger.info(TAG, "jump to LoginActivity");
            openLoginPage();
        }
    }

    /**
     * 班级行为
     */
    private void openBehaviorPage() {
        Intent intent = new Intent();
        Role mRole = AccountManager.getInstance().getRole();
        // Roles other than Teacher, Parent or Student start no page, yet the splash still
        // finishes.
        if (mRole == Role.Teacher) {
            intent.setClass(this, BehaviorTeacherCheckActivity.class);
            startActivity(intent);
        } else if (mRole == Role.Parent || mRole == Role.Student) {
            intent.setClass(this, BehaviorParentReportAcitivity.class);
            startActivity(intent);
        }
        finishWithTransition();
    }

    /**
     * 班级通知
     */
    private void openNoticePage() {
        Intent intent = new Intent(this, ClassNoticeActivity.class);
        startActivity(intent);
        finishWithTransition();
    }

    private void openHomeworkPage() {
        Intent intent = new Intent(this, HomeworkActivity.class);
        startActivity(intent);
        finishWithTransition();
    }

    private void openIntroducePage() {
        Intent intent = new Intent(this, IntroduceActivity.class);
        startActivity(intent);
        finishWithTransition();
    }

    private void openMainPage() {
        ActivityLauncher.startMainActivity(this, 0);
        finishWithTransition();
    }

    private void openLoginPage() {
        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        startActivity(intent);
        finishWithTransition();
    }

    /**
     * Every open*Page method ends here, applying the shared transition and finishing the splash so
     * Back does not return to it.
     */
    private void finishWithTransition() {
        overridePendingTransition(R.anim.main_activity_anim_in, R.anim.main_activity_anim_out);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splashscreen;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a pending timer from routing after the activity is gone.
        if (splashSubscription != null && !splashSubscription.isUnsubscribed()) {
            splashSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
