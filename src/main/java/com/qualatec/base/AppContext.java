package com.qualatec.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * The application base class: keeps the running application for code that has no context, and a
 * handler on the main thread.
 */
public class AppContext extends Application {

    private static AppContext instance;

    private static Handler mainHandler;

    /** The fragment that paused last (BaseFragment reports each onPause). */
    private WeakReference<Fragment> lastFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Runs posted Runnables on the main thread.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void trackFragment(Fragment fragment) {
        lastFragment = new WeakReference<Fragment>(fragment);
    }
}
