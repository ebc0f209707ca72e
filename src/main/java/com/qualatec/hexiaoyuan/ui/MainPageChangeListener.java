/*
 * Listens to the main pager and records each newly selected position in MainActivity.currentIndex.
 * Selecting the class feed tab (2) resumes its banner and, when a new-feed message is pending,
 * calls stopRefreshing. Selecting any other tab pauses the banner whenever the feed fragment
 * exists.
 */
package com.qualatec.hexiaoyuan.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.ui.base.TitleBarFragment;
import com.qualatec.thrift.cloudcampus.MsgType;

import java.util.List;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPageScrolled(int i, float v, int i1) {

    }

    private TitleBarFragment getFragmentAt(int pos) {
        return (TitleBarFragment) activity.getFragment(pos);
    }

    @Override
    public void onPageSelected(int i) {
        // This is the only place currentIndex changes after initData, and getCurrentFragment
        // depends on it.
        activity.currentIndex = i;
        // 班级圈
        if (i == 2 && activity.getFeedFragment() != null) {

            activity.getFeedFragment().resumeBanner();// 轮播图开始。

            if (PushBean.hasNewMsg(MsgType.MsgType_NewFeed)) {// 刷新。
                activity.getFeedFragment().stopRefreshing();
            }
        } else if (activity.getFeedFragment() != null) {
            activity.getFeedFragment().pauseBanner();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
