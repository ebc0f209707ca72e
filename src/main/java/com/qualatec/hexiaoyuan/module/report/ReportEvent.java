/*
 * Lists the analytics events the app reports, each bound to a fixed code string that is sent as
 * the event id. Callers use a constant's report() for a plain event, or reportWithType() to attach
 * a single "type" attribute. toString returns the code rather than the constant name, so anything
 * that stringifies a constant, such as LoginDurationTimer, sends the code. Both reporting methods
 * go through MobclickAgent using the application context from AppContext, so they work without an
 * Activity at hand.
 */
package com.qualatec.hexiaoyuan.module.report;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public enum ReportEvent {
    /**
     * 忘记密码
     */
    FORGET_PASSWD("10000_01"),

    /**
     * 修改默认密码
     */
    MODIFY_PASSWD_OK("10100_01"),
    /**
     * Constant names are used as they stand in the code; only the code string in parentheses
     * reaches the analytics service.
     */
    MODIFY_PASSWD_INGORE("10100_02"),

    /**
     * 设置图片
     */
    SET_PICTURE("10101_01"),
    SET_PICTURE_INGORE("10101_02"),


    /**
     * 消息页
     */
    MESSAGE_PAGE_ADD("20000_01"),
    MESSAGE_PAGE_HOMEWORK("20000_02"),
    MESSAGE_PAGE_NOTICE("20000_03"),
    MESSAGE_PAGE_DAILY("20000_04"),
    MESSAGE_PAGE_SCORE("20000_05"),
    MESSAGE_PAGE_GROUP_CHAT("20000_06"),

    /**
     * 发布页
     */
    MESSAGE_PAGE_PUBLIC_HOMEWORK("20100_01"),
    MESSAGE_PAGE_PUBLIC_NOTICE("20100_02"),
    MESSAGE_PAGE_RECORD_DAILY("20100_03"),

    /**
     * 家长端预览页
     */
    PREVIEW_WORK_FOR_PARENT_DOWN("20200_02"),

    /**
     * 老师端预览页
     */
    PREVIEW_WORK_FOR_TEACHER_PUBLISH_HOMEWORK("20300_01"),
    PREVIEW_WORK_FOR_TEACHER_GET_FEEDBACK("20300_03"),
    PREVIEW_DAYLIY_INFO_FOR_TEACHER("20600_01"),

    /**
     * 家长端成绩预览页
     */
    PREVIEW_SCORE_DETAIL("20800_01"),

    /**
     * 老师端预览页 - 缺交的作业和未读的通知
     */
    PREVIEW_NOTICE_TEACHER("21000_01"),

    /**
     * 进入评论区
     */
    INTO_PUBLISH_FEED("30000_01"),

    /**
     * 娱乐项目详情界面
     */
    AMUSEMENT_DETAIL("30201_01"),

    /**
     * 我的页
     */
    MINE_PAGE_ITEM_INFO("40000_01"),
    MINE_PAGE_ITEM_RECORD_ALBUN("40000_02"),
    MINE_PAGE_ITEM_COMMONSET("40000_03"),
    MINE_PAGE_ITEM_FEEDBACK("40000_04"),
    MINE_PAGE_ITEM_ABOUT_US("40000_05"),
    MINE_PAGE_ITEM_ADDRESS("40000_06"),

    /**
     * 成长记录
     */
    RECORD_GROW_ALBUM_LIST("40200_01"),

    /**
     * 通用设置
     */
    COMMON_SETTING_CHANGE_PASSWD("40300_01"),
    COMMON_SETTING_CLEAR_CACHE("40300_02"),
    COMMON_SETTING_CHECK_NEW_VERSION("40300_03"),

    /**
     * 预览界面-回执和反馈
     */
    PREVIEW_WORK_FOR_BACK("20301_01"),

    /**
     * 预览--日常 进入
     */
    PREVIEW_DAILY_PAGE("20500_01"),

    /**
     * 预览-一起的成绩统计和班级的成绩统计
     */
    PREVIEW_SCORE_REPORT("20801_01"),

    /**
     * 预览-家长端的未确认的通知
     */
    PREVIEW_NOTICE_PARENT("20900_01"),

    /**
     * 娱乐首页进入
     */
    AMUSEMENT_LIST("30200_01"),
    /**
     * 关于页面
     */
    ABOUT_YXY("40500_01"),

    /**
     * 我的详情页
     */
    DETAIL_PAGE_SEND_MESSAGE("50000_01"),
    DETAIL_PAGE_CALL_PHONE("50000_02"),

    /**
     * 群主页
     */
    GROUP_PAGE_START_GROUP_INFO("60000_01"),

    /**
     * 记录登陆时长
     */
    LOGIN_REPORT("login_time"),
    /**
     * 老师端课堂的上课端解决疑惑
     */
    LESSON_TEACHER_SOLVE_PERPLEX("70000_01"),

    /**
     * 我的页
     */
    MINE_PAGE_AMUSEMENT_WALL("40000_07"),
    MINE_PAGE_FLOWER_GARDEN("40000_08"),
    MINE_PAGE_SWITCH_USER("40000_09"),
    MINE_PAGE_INVITE("40000_10"),

    /**
     * 成长记录
     */
    GROW_RECORD_PAGE_CAMERA("40200_02"),

    /**
     * 未回执的作业
     * 不需要反馈的通知
     */
    HOMEWORK_UNREADER_NOTICE("20300_04"),
    NOTICE_UNREADER_NOTICE("20400_01"),

    /**
     * 班级的娱乐界面
     */
    CLASS_AMUSEMENT_BANNER("30000_04"),

    /**
     * 用户详情
     */
    USER_DETAIL_CHANGE_AVATAR("40100_01"),
    USER_DETAIL_PHONU_NUMBER("40100_02"),
    USER_DETAIL_CLASS_INFO("40100_03"),
    USER_DETAIL_QUITE("40100_04"),

    /**
     * 班级的娱乐界面子控件点击
     */
    CLASS_AMUSEMENT_LIST_ITEM("40700_01"),

    /**
     * 聊天界面的头像点击事件
     */
    CHAT_PAGE_AVATAR("20000_08"),

    /**
     * 班级圈列表的头像点击事件
     */
    CLASS_FEED_AVATAR("30000_05"),

    /**
     * 通讯录列表的头像点击事件
     */
    ADDRESS_ITEM_AVATAR("80000_01"),

    /**
     * NOTICE反馈的点击事件
     */
    NOTICE_FEED_BACK("20400_02");

    /**
     * Each constant fixes its code at class load; the code is never reassigned afterwards.
     */
    ReportEvent(String code) {
        this.code = code;
    }

    /**
     * Holds the event id sent to the analytics agent. It is not unique-checked, so two constants
     * given the same string would be counted as one event.
     */
    private String code;

    /**
     * Overridden to yield the code. Enum name() still returns the constant name, so use toString
     * or report when the event id is needed.
     */
    @Override
    public String toString() {
        return code;
    }

    /**
     * Logs the code under the "UMengEvent" tag before sending it, which makes fired events
     * traceable in debug logs.
     */
    public void report() {
        Logger.debug("UMengEvent", "umeng onEvent " + code);
        MobclickAgent.onEvent(AppContext.getContext(), code);
    }

    /**
     * Builds a fresh single-entry map per call, keyed "type", so concurrent calls share no state;
     * unlike report, this path writes no log line.
     */
    public void reportWithType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        MobclickAgent.onEvent(AppContext.getContext(), code, map);
    }
}
