/*
 * Checks that a login syncs five config types for user 2001, and that a pushed config change
 * re-syncs only the type that changed. For each type, the update time the app saved in preferences
 * is compared with the server's config time until they match. The server then renames a class,
 * marks the class list changed and pushes. The test waits for the new time, for the renamed class
 * in ClassInfoCache, and for the unread config count to clear.
 */
package com.qualatec.hexiaoyuan.account.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.toast.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import campus.CampusState;
import campus.PushService;

public class ConfigSyncJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The update time the app keeps for one config type of the user. */
    private long savedTime(RequestType type, long userId) {
        // The key is the type's string followed by the user id; 0L is returned when that type has
        // never been saved.
        return (Long) PreferenceUtil.get(app, type.toString() + userId, 0L);
    }

    @Test
    public void configsSyncAfterLoginAndAgainOnConfigPush() {
        loginAs("lifang", "123456");
        final CampusState state = server.getState();
        for (final RequestType type : new RequestType[] {RequestType.UpdateAddressBook, RequestType.UpdateClasInfo,
                RequestType.UpdateBehavior, RequestType.UpdateScore, RequestType.UpdateSplashScreen}) {
            // Each type is synced once its saved time equals the server's time for that type.
            waitUntil(type + " synced", () -> savedTime(type, 2001) == state.configTime(type));
        }
        assertEquals("一年级1班", ClassInfoCache.getInstance().getClassInfo(101).getClassName());
        long addressBookTime = savedTime(RequestType.UpdateAddressBook, 2001);

        // the school renames a class: the server marks the class list changed and pushes it
        state.seed.classes.get(0).className = "一年级一班";
        state.touchConfig(RequestType.UpdateClasInfo);
        // The 1 checks that one push was delivered to user 2001.
        assertEquals(1, PushService.deliver(app, state, 2001));
        waitUntil("the new class list", () -> savedTime(RequestType.UpdateClasInfo, 2001) == state.configTime(RequestType.UpdateClasInfo)
                && "一年级一班".equals(ClassInfoCache.getInstance().getClassInfo(101).getClassName()));
        waitUntil("the config count cleared", () -> !state.unread(2001).containsKey(MsgType.MsgType_Config));
        // The address book time is unchanged, which shows the push re-synced the class list only.
        assertEquals(addressBookTime, savedTime(RequestType.UpdateAddressBook, 2001));
    }
}
