/*
 * Static helpers that each build an explicit Intent for one screen, put the caller's arguments
 * into it as extras under fixed string keys, and start it from the given Context. The public key
 * constants let receiving screens read the same extras. openAmusement uses a key from
 * AppConstants, while startUserProfile and startMainActivity use inline literal keys.
 * startGrowRecord and startFeedDetail also log the id before launching.
 */
package com.qualatec.hexiaoyuan.ui;

import android.content.Context;
import android.content.Intent;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.AppConstants;
import com.qualatec.hexiaoyuan.module.feed.activities.ClassAmusementDetailActivity;
import com.qualatec.hexiaoyuan.module.feed.classfeed.FeedDetailActivity;
import com.qualatec.hexiaoyuan.module.feed.classfeed.GrowRecordActivity;
import com.qualatec.hexiaoyuan.module.profile.UserProfileActivity;
import com.qualatec.hexiaoyuan.ui.me.AddressListActivity;
import com.qualatec.hexiaoyuan.ui.me.UserClassListActivity;

public class ActivityLauncher {
    /**
     * Extras are matched by these literal strings, so a receiving screen must read exactly the
     * same text for the value to be found.
     */
    public static final String USER_ID = "UserId";
    public static final String USER_AVATAR = "UserAvator";
    public static final String USER_NICKNAME = "UserNikeName";
    public static final String FEED_ID = "feedId";

    public static final String CONVERSATION_ID = "conversationId";
    public static final String FROM_CHAT_LIST_ACTIVITY = "fromChatListActivity";

    public static final String CLASSES = "classes";

    public static final String  GROUP_NAME = "groupName";

    public static final String USER_TAG = "UserTag";

    private static final String TAG = ActivityLauncher.class.getSimpleName();

    public static void openAmusement(Context context, long amusementId) {
        Intent i = new Intent(context, ClassAmusementDetailActivity.class);
        i.putExtra(AppConstants.KEY_AMUSEMENT_DETAIL_ID, amusementId);
        context.startActivity(i);
    }

    public static void startUserClassList(Context context, String[] classes) {
        Intent i = new Intent(context, UserClassListActivity.class);
        // The array goes in as a String[] extra under CLASSES, so the receiver has to read it with
        // getStringArrayExtra.
        i.putExtra(CLASSES, classes);
        context.startActivity(i);
    }

    public static void startUserProfile(Context context, String userId) {
        Intent i = new Intent(context, UserProfileActivity.class);
        // The key is an inline literal and the id is a String, so the profile screen reads it with
        // getStringExtra("personal_user_id").
        i.putExtra("personal_user_id", userId);
        context.startActivity(i);
    }

    public static void startAddressList(Context context, String groupName) {
        Intent i = new Intent(context, AddressListActivity.class);
        i.putExtra(GROUP_NAME, groupName);
        context.startActivity(i);
    }

    public static void startGrowRecord(Context context, long userId, String avatar, String nickName, String userTag) {
        Logger.log(TAG, "enterGrowRecord:" + userId);
        Intent i = new Intent(context, GrowRecordActivity.class);
        // userId is stored as a long here, unlike the String id in startUserProfile, so the
        // receiver must read USER_ID with getLongExtra.
        i.putExtra(USER_ID, userId);
        i.putExtra(USER_AVATAR, avatar);
        i.putExtra(USER_NICKNAME, nickName);
        i.putExtra(USER_TAG, userTag);
        context.startActivity(i);
    }

    public static void startFeedDetail(Context context, long feedId) {
        Logger.log(TAG, "enterFeedDetail:" + feedId);
        Intent i = new Intent(context, FeedDetailActivity.class);
        // The feed id is stored as a long under FEED_ID, the key FeedDetailActivity reads.
        i.putExtra(FEED_ID, feedId);
        context.startActivity(i);
    }

    public static void startMainActivity(Context context, int tab) {
        Intent i = new Intent(context, MainActivity.class);
        // index is the tab position that MainActivity.selectTabFromIntent reads: 0 lesson, 1
        // plugin, 2 class feed, 3 user center.
        i.putExtra("index", tab);
        context.startActivity(i);
    }
}
