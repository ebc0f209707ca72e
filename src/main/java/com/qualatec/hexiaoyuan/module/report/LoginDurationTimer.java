/*
 * Measures elapsed wall-clock milliseconds between start and stop, then reports them as the value
 * of the LOGIN_REPORT event, whose id is "login_time". start must be called first, or the value is
 * measured from zero.
 */
package com.qualatec.hexiaoyuan.module.report;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;

import java.util.Map;

public class LoginDurationTimer {

    private static final String TAG = LoginDurationTimer.class.getSimpleName();
    private long startTime, endTime;

    public void start(){
        startTime = System.currentTimeMillis();
    }

    public void stop(){
        endTime = System.currentTimeMillis();
        String logTime = String.valueOf(endTime - startTime);
        Logger.debug(TAG, "duration time:" + logTime);
        // No attribute map is sent; only the event id and the duration value are passed to the
        // analytics agent.
        com.umeng.analytics.MobclickAgent.onEventValue(AppContext.getContext(), ReportEvent.LOGIN_REPORT.toString(), (Map) null, Integer.parseInt(logTime));
    }
}
