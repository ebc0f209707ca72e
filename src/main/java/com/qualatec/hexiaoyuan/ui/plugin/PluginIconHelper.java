/*
 * Maps a plugin type value to one of four homepage icon drawables. The titles array lists string
 * resources in the same order as icons.
 */
package com.qualatec.hexiaoyuan.ui.plugin;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.thrift.cloudcampus.PluginType;

/**
 * 功能的帮助类
 */
public class PluginIconHelper {
    private static final String TAG = PluginIconHelper.class.getSimpleName();

    /**
     * Public, mutable arrays read by index, so reordering icons changes which plugin type gets
     * which icon.
     */
    public static int[] icons = {
            R.drawable.homework_homepage,
            R.drawable.performance_homepage,
            R.drawable.exam_homepage,
            R.drawable.notice_homepage
    };

    public static int[] titles = {
        R.string.homepage_homework,
        R.string.homepage_usualperform,
        R.string.homepage_examReport,
        R.string.homepage_schoolenotice
    };

    /**
     * Homework and its count variant share icons[0], and behavior report and its count variant
     * share icons[1]. Score report uses icons[2] and notice uses icons[3]. Any other value returns
     * 0, which is not a valid resource id.
     */
    public static int getIconRes(int pluginType) {
        int iconRes = 0;
        if (pluginType == PluginType.PluginType_Homework.getValue() || pluginType == PluginType.PluginType_HomeworkCount.getValue()) {
            iconRes = icons[0];
        } else if (pluginType == PluginType.PluginType_BehaveReport.getValue() || pluginType == PluginType.PluginType_BehaveReportCount.getValue()) {
            iconRes = icons[1];
        } else if (pluginType == PluginType.PluginType_ScoreReport.getValue()) {
            iconRes = icons[2];
        } else if (pluginType == PluginType.PluginType_Notice.getValue()) {
            iconRes = icons[3];
        }

        return iconRes;
    }
}
