package com.qualatec.hexiaoyuan.module.splash;

import com.qualatec.hexiaoyuan.jsbridge.WebActivity;

/**
 * wrapper to listen the finish event
 */
public class SplashWebActivity extends WebActivity {
    @Override
    public void finish() {
        // Reports 1, which is RESULT_FINISH, however the page closes, so the splash screen routes
        // on.
        setResult(1);
        super.finish();
    }

}
