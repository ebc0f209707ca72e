/*
 * Handles a tap on the tab that is already selected. Tab 1 stops the plugin list refresh, tab 2
 * stops the feed refresh, and tab 0 reloads lessons only in debug mode. Each action runs only
 * while MainActivity holds a fragment of the matching type.
 */
package com.qualatec.hexiaoyuan.ui;

import com.qualatec.toast.AppConfig;
import com.qualatec.hexiaoyuan.view.indicator.TabPageIndicator;

class MainTabReselectListener implements TabPageIndicator.OnTabReselectedListener {
    final MainActivity activity;

    MainTabReselectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(int position) {
        if (position == 1
                && activity.getPluginFragment() != null) {
            activity.getPluginFragment().stopRefresh();
        }
        if (position == 2
                && activity.getFeedFragment() != null) {
            activity.getFeedFragment().stopRefreshing();
        }

        if (AppConfig.isDebugMode()) {
            if (position == 0
                    && activity.getLessonFragment() != null) {
                activity.getLessonFragment().loadLessons();
            }
        }
    }
}
