/*
 * Seeds two unread teacher answers for user 2001 on the server, then checks the lesson tab of the
 * logged-in main screen. The grid must fill with the server's three lessons, and LessonBean must
 * keep that reply. Opening a lesson must start WebActivity with its URL and clear the unread
 * teacher answers on the server. Opening a video must start WebActivity with the video's id in the
 * URL.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.thrift.cloudcampus.MsgType;

import org.junit.Test;

public class LessonJobsTest extends AppTestBase {

    @Test
    public void lessonTabShowsServerLessonsKeepsThemAndOpensThemInTheWebPage() {
        server.getState().addUnread(2001, MsgType.MsgType_TeacherAnswer, 2);
        Activity main = loginAs("lifang", "123456");
        GridView grid = main.findViewById(R.id.grid_view_list);
        TextView intro = main.findViewById(R.id.lesson_title);
        // Lessons and the greeting arrive asynchronously, so both the grid count and the intro
        // text are polled together.
        waitUntil("the server's lessons", () -> grid.getAdapter().getCount() == 3
                && intro.getText().toString().startsWith("李芳老师，欢迎来到"));
        // LessonBean.load returns the same three-lesson reply the grid shows.
        assertEquals(3, LessonBean.load().rsp.getLessonListSize());

        // Row 1 is built fresh through getView and its layout clicked; that lesson maps to the
        // server's /web/xbjt page.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.layout).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getUrl() + "/web/xbjt", page.getStringExtra(WebActivity.EXTRA_URL));
        // The unread count is cleared on the server after the lesson opens, so the test polls
        // until the TeacherAnswer key disappears.
        waitUntil("the teacher answers cleared",
                () -> !server.getState().unread(2001).containsKey(MsgType.MsgType_TeacherAnswer));

        click(main, R.id.study_page_video_two);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra(WebActivity.EXTRA_URL).contains("videoId=332081"));
    }
}
