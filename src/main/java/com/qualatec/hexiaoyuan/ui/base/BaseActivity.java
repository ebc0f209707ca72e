/*
 * Base screen for the app: onCreate wraps the subclass layout in a shared frame with or without a
 * title bar, optionally tints the status bar, runs initData and initViews, then starts a config
 * fetch. The fetch is an RxJava chain in which getConfigTypes feeds ConfigLoadFunc, whose
 * ConfigFetchOnSubscribe requests only types not yet loaded. ConfigLoadedAction calls
 * onConfigLoaded after a real fetch, and ConfigErrorAction shows a toast and finishes the activity
 * on any error. The static pointer tracks the resumed instance.
 */
package com.qualatec.hexiaoyuan.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.support.StatusBarTint;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.util.List;

import rx.Observable;

public abstract class BaseActivity extends FragmentActivity {
    static final String TAG = BaseActivity.class.getSimpleName();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private View rootView;

    /**
     * Set in onResume and cleared in onPause, so getCurrent returns null whenever no BaseActivity
     * is resumed.
     */
    private static BaseActivity currentActivity = null;

    public static BaseActivity getCurrent() {
        return currentActivity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().delayInit();

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (hasTitleBar()) {
            rootView = getLayoutInflater().inflate(R.layout.activity_base_title, null);
        } else {
            rootView = getLayoutInflater().inflate(R.layout.activity_base_notitle, null);
        }

        // The subclass layout is inflated into and attached to this FrameLayout; a frame layout
        // without this id leaves the subclass layout out entirely.
        FrameLayout content = (FrameLayout) rootView.findViewById(R.id.content);
        if (content != null) {
            getLayoutInflater().inflate(getLayoutId(), content);
        }
        setContentView(rootView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (useStatusBarTint()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                StatusBarTint tintManager = new StatusBarTint(this);
                tintManager.setTranslucent(true);

                // Lets the root view take system window insets so content is laid out below the
                // translucent status bar.
                rootView.setFitsSystemWindows(true);
                tintManager.setTintColor(getStatusBarColor());
            }
        }
        ViewUtils.inject(this);
        // Runs after setContentView and injection so both hooks can reach views, and before the
        // config subscription so onConfigLoaded sees the state they set up.
        initData(savedInstanceState);
        initViews();

        // No scheduler is set, so subscribing runs inside onCreate; when nothing needs fetching,
        // the chain finishes before onCreate returns.
        Observable<Object> observable = Observable.just(
                getConfigTypes())
                .flatMap(new ConfigLoadFunc(this));

        observable.subscribe(new ConfigLoadedAction(this), new ConfigErrorAction(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        //友盟分类
        com.umeng.analytics.MobclickAgent.onResume(this);
        if(isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentActivity = null;
        //友盟分类
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here, not in onPause, so an enabled activity keeps receiving events
        // while paused.
        if(isEventBusEnabled() && EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 该Activity需要拉取哪些类型的配置
     */
    public List<RequestType> getConfigTypes() {
        return null;
    }

    public void onConfigLoaded() {

    }

    public boolean hasTitleBar() {
        return false;
    }

    public boolean isEventBusEnabled(){
        return false;
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initViews();

    public FragmentManager getFragmentManagerCompat() {
        return getSupportFragmentManager();
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public FragmentManager getActivityContext() {
        return getSupportFragmentManager();
    }

    public FragmentManager getDialogHost() {
        return getSupportFragmentManager();
    }

    public View getRootView() {
        return rootView;
    }

    public boolean useStatusBarTint() {
        return false;
    }

    public int getStatusBarColor(){
        return R.color.title_background;
    }
}
