/*
 * Turns the activity's selectedChart into JSON with Gson and calls the page's updateChat in the
 * activity's webView. Each run reads selectedChart again, so it shows whatever is selected at that
 * moment.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import com.google.gson.Gson;

/**
 * 把当前选中的图表转成 JSON 交给图表页面的 updateChat。
 */
class ChartRenderTask implements Runnable {

    final BehaviorLeaderViewActivity activity;

    ChartRenderTask(BehaviorLeaderViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The JSON goes in unquoted, so the page gets an object literal; a null chart becomes
        // updateChat(null).
        activity.webView.loadUrl("javascript:updateChat(" + new Gson().toJson(activity.selectedChart) + ")");
    }
}
