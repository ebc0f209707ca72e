/*
 * Checks the plugin tab for each role. pluginTab logs in and waits until the fragment has the
 * server's cards. card finds a card by its plugin type. tap clicks the card's row and returns the
 * activity intent it started, and screens applies tap to every card to list their simple class
 * names. The tests compare these with the screens and unread counts each role should get.
 */
package com.qualatec.hexiaoyuan.ui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.behavior.BehaviorLeaderViewActivity;
import com.qualatec.hexiaoyuan.module.behavior.BehaviorParentReportAcitivity;
import com.qualatec.hexiaoyuan.module.homework.HomeworkActivity;
import com.qualatec.hexiaoyuan.module.homework.HomeworkCountActiviy;
import com.qualatec.hexiaoyuan.module.notice.ClassNoticeActivity;
import com.qualatec.hexiaoyuan.module.notice.NoticeActivity;
import com.qualatec.hexiaoyuan.module.score.ScoreActivity;
import com.qualatec.hexiaoyuan.ui.MainActivity;
import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class PluginJobsTest extends AppTestBase {

    /** Logs in and waits for the plugin tab to show the server's cards; returns the tab. */
    static PluginFragment pluginTab(String account, int cardCount) {
        final MainActivity main = (MainActivity) loginAs(account, "123456");
        // A one-element array lets the polling lambda hand back the fragment it finds.
        final PluginFragment[] tab = new PluginFragment[1];
        waitUntil(cardCount + " plugin cards", () -> {
            // Index 1 of the main activity's fragments is taken to be the plugin tab; it may be
            // null until created, so it is fetched on each poll.
            tab[0] = (PluginFragment) main.getFragment(1);
            return tab[0] != null && tab[0].cards.size() == cardCount;
        });
        return tab[0];
    }

    static PluginCard card(PluginFragment tab, PluginType type) {
        for (PluginCard card : tab.cards) {
            // Cards carry their plugin id as the decimal string of the type's numeric value.
            if (String.valueOf(type.getValue()).equals(card.pluginId)) {
                return card;
            }
        }
        // Failing with the type's name shows which card the server or fragment left out.
        throw new AssertionError("no card " + type);
    }

    /** Taps a card's row in the list and returns the screen it starts. */
    static Intent tap(PluginFragment tab, PluginCard card) {
        ListView list = tab.listView;
        // ListView positions count header views first, so the card's index is shifted by them.
        int position = list.getHeaderViewsCount() + tab.cards.indexOf(card);
        list.performItemClick(null, position, position);
        // Taking the next started activity also removes it, so consecutive taps each see their own
        // intent.
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    static List<String> screens(PluginFragment tab) {
        List<String> names = new ArrayList<String>();
        // Iterates a copy of the card list, so changes the fragment makes to its list during the
        // taps can't break the loop.
        for (PluginCard card : new ArrayList<PluginCard>(tab.cards)) {
            // Strips everything up to the last dot, e.g. ".module.score.ScoreActivity" becomes
            // "ScoreActivity".
            names.add(tap(tab, card).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    @Test
    public void parentSeesCountsAndOpeningTheNoticesClearsTheirs() {
        PluginFragment tab = pluginTab("zhangwei", 4);
        assertTrue(PluginFragment.hasNewCount(card(tab, PluginType.PluginType_Homework)));
        assertEquals("1", card(tab, PluginType.PluginType_Notice).countValue);
        // the protocol's times are seconds: the notice card shows today's date
        String today = new SimpleDateFormat("MM-dd ", Locale.getDefault()).format(new Date());
        assertTrue(texts(tab.getView(), tab.listView.getId(), R.id.plugin_time).contains(today));

        Intent notices = tap(tab, card(tab, PluginType.PluginType_Notice));
        assertEquals(ClassNoticeActivity.class.getName(), notices.getComponent().getClassName());
        launch(ClassNoticeActivity.class, notices);
        // Opening the notice screen must clear the notice count for user 3001 on the server and
        // then on the card, while the homework count stays.
        waitUntil("the notice count cleared on the server",
                () -> !server.getState().unread(3001).containsKey(MsgType.MsgType_Notice));
        waitUntil("the notice card without its count",
                () -> !PluginFragment.hasNewCount(card(tab, PluginType.PluginType_Notice)));
        assertTrue(PluginFragment.hasNewCount(card(tab, PluginType.PluginType_Homework)));
    }

    @Test
    public void eachRoleGetsItsCardsAndScreens() {
        List<String> parent = screens(pluginTab("zhangwei", 4));
        assertTrue(parent.toString(), parent.contains(HomeworkActivity.class.getSimpleName()));
        assertTrue(parent.contains(BehaviorParentReportAcitivity.class.getSimpleName()));
        assertTrue(parent.contains(ScoreActivity.class.getSimpleName()));
        assertTrue(parent.contains(ClassNoticeActivity.class.getSimpleName()));
    }

    @Test
    public void leaderGetsCountScreensAndSchoolNotices() {
        // A leader gets three cards, and the school notice card carries no count.
        PluginFragment tab = pluginTab("wangjg", 3);
        List<String> leader = screens(tab);
        assertTrue(leader.toString(), leader.contains(HomeworkCountActiviy.class.getSimpleName()));
        assertTrue(leader.contains(BehaviorLeaderViewActivity.class.getSimpleName()));
        assertTrue(leader.contains(NoticeActivity.class.getSimpleName()));
        assertFalse(PluginFragment.hasNewCount(card(tab, PluginType.PluginType_SchoolNotice)));
    }
}
