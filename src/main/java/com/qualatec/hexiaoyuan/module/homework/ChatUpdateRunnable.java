/*
 * Pushes the activity's current chart to its web view by calling the page's JavaScript updateChat
 * function with the chart serialized to JSON by Gson.
 */
package com.qualatec.hexiaoyuan.module.homework;

import com.google.gson.Gson;

class ChatUpdateRunnable implements Runnable {

    final HomeworkCountActiviy activity;

    ChatUpdateRunnable(HomeworkCountActiviy homeworkcountactiviy) {
        activity = homeworkcountactiviy;
    }

    @Override
    public void run() {
        activity.webView.loadUrl((new StringBuilder()).append("javascript:updateChat(").append((new Gson()).toJson(activity.currentChart)).append(")").toString());
    }
}
