package com.qualatec.base;

import android.app.Application;
import android.content.Context;

/**
 * The application base class: keeps the running application for code that has no context.
 */
public class AppContext extends Application {

    private static AppContext instance;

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
}
