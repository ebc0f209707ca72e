/*
 * Holds the app's shared constants: page and list sizes, delays in milliseconds, request and
 * result codes, type and status codes, string keys and web page URLs. Nearly all are compile-time
 * constants. CLASS_MEMORY_KEY is the exception, because it is built from AccountManager when the
 * class is initialized. CRASH_APP_ID is read by MainApplication when it sets up crash reporting.
 */
package com.qualatec.hexiaoyuan;

import com.qualatec.hexiaoyuan.account.AccountManager;

public class AppConstants {
    
    public static final String  FILE_URL_PREFIX             =   "file:///";

    public static final int     PAGE_SIZE_SMALL             =   20;

    /**
     * Delays in milliseconds: 1000 is one second and 2000 is two seconds.
     */
    public static final int     DELAY_MS                    =  1000;
    public static final int     DELAY_LONG_MS               =  2000;
    public static final int     LIST_LIMIT                  =  10;
    public static final int     PAGE_LIMIT_TWENTY           =  20;
    public static final int     LIST_LIMIT_THIRTY           =  30;
    public static final int     GRID_COLUMNS                =  9;

    public static final int     MAX_ITEMS                   =  100;

    public static final int     REQUEST_CODE_LOGIN          =  101;
    public static final int     REQUEST_CODE_EDIT           =  102;
    public static final int     REQUEST_CODE_SAVE           =  102;
    public static final int     ITEM_LIMIT                  =  20;
    public static final int     ITEM_LIMIT_LARGE            =  30;

    public static final int     RESULT_CODE_A               =  201;
    public static final int     RESULT_CODE_B               =  202;
    public static final int     RESULT_CODE_C               =  203;

    public static final String  ACTION_SEND_FEED_SUCCESS    =   "com.qualatec.sendfeed.SUCCESS";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int SUB_TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public static final int RESULT_LIMIT = 300;
    public static final String KEY_PUSH_TYPE = "pushType";
    public static final String KEY_INDEX = "index";

    public static final String KEY_AMUSEMENT_DETAIL_ID = "amusementDetailID";
    public static final String KEY_AMUSEMENT_ID = "amusementId";
    /**
     * The same one second as DELAY_MS, but typed long so it mixes with millisecond timestamps
     * without widening.
     */
    public static final long ONE_SECOND_MS = 1000;
    public static final int MAX_RETRIES = 3;

    public static final String KEY_TO_USER_FRAGMENT = "toUserfragment";

    public static final String URL_ABOUT_CAMPUS = "http://www.school-portal.example/about/aboutCampus_h.html";

    /**
     * Fill with String.format and two integers, exam id first: String.format(URL_REPORT_FORMAT, 5,
     * 42) gives a URL ending in report.php?examId=5&userId=42.
     */
    public static final String URL_REPORT_FORMAT = "http://www.school-portal.example/project/report.php?examId=%d&userId=%d";
    public static final String URL_POINTS_RULE = "http://www.school-portal.example/points_rule.html";
    public static final String URL_VIDEO_TEACHER_A = "http://video.partner.example/mobile/teacher/detailvideo?videoId=332754&from=timeline&isappinstalled=0";
    public static final String URL_VIDEO_TEACHER_B = "http://video.partner.example/mobile/teacher/detailvideo?videoId=332081&from=timeline&isappinstalled=0";
    public static final String URL_VIDEO_TEACHER_C = "http://video.partner.example/mobile/teacher/detailvideo?videoId=332080&from=timeline&isappinstalled=0";;

    public static final int PAGE_SIZE = 20;

    public static final String KEY_IS_RRT = "isRRT";

    public static final String KEY_IS_CZCS = "isCZCS";

    /**
     * Consecutive request codes starting at 10000, so they stay clear of the small codes above
     * such as 101 and 102.
     */
    public static final int REQUEST_CODE_BASE = 10000;
    public static final int REQUEST_CODE_SECOND = 10001;
    public static final int REQUEST_CODE_THIRD = 10002;

    public static final int NO_TYPE = 0;
    public static final int INVALID_VALUE = -1;
    public static final int TYPE_THREE = 3;

    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_ZERO = 0;
    public static final int MODE_THREE = 3;
    public static final String KEY_ICON_INDEX = "iconIndex";
    public static final int REQUEST_CODE_PICK = 101;

    /**
     * 30 * 1000 = 30000 milliseconds, which is 30 seconds.
     */
    public static final int TIMEOUT_LONG_MS = 30 * 1000;

    /**
     * This is not a compile-time constant. It is computed once, when AppConstants is initialized,
     * by appending AccountManager's user id to "classmemory" (user id 42 gives "classmemory42").
     * It keeps that value for the life of the process.
     */
    public static final String CLASS_MEMORY_KEY = "classmemory" + AccountManager.getInstance().getUserId();

    /**
     * Passed as the app id to CrashReport.initCrashReport in MainApplication.
     */
    public static final String CRASH_APP_ID = "YOUR_BUGLY_APP_ID";

    public static final String KEY_NOTICE_PAGE_INDEX = "noticePageIndex";
    public static final String KEY_HOMEWORK_PAGE_INDEX = "homeworkPageIndex";
}
