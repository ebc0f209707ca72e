/*
 * Stand-in for the push platform behind the app's PushReceiver (a third-party push service that
 * can't be had here). The campus server stand-in sends a user a message whenever it adds to his
 * unread count (CampusState.addUnread, CampusState.pushes). deliver() plays the platform's link to
 * that user's device: it takes his messages and hands each to the app the way the platform's
 * client in the app does, as a broadcast of ACTION to the receiver the app's manifest declares,
 * with the title, the content and the custom content. The custom content is JSON whose "Notice"
 * (a message to show) or "Msg" (a silent one) holds the base64 of a Thrift SyncPush naming the
 * message type.
 */
package campus;

import android.content.Context;
import android.content.Intent;

import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.SyncPush;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

public class PushService {

    /** What the platform's client broadcasts to the app (its manifest declares the receiver). */
    public static final String ACTION = "com.qualatec.hexiaoyuan.push.MESSAGE";

    /** One message the campus server sent to a user's devices. */
    public static class Message {
        public final long userId;
        public final MsgType type;

        Message(long userId, MsgType type) {
            this.userId = userId;
            this.type = type;
        }
    }

    /** Hands the user's waiting messages to the app running in this context; returns how many. */
    public static int deliver(Context context, CampusState state, long userId) {
        List<Message> messages = new ArrayList<>();
        synchronized (state) {
            for (Iterator<Message> it = state.pushes.iterator(); it.hasNext(); ) {
                Message message = it.next();
                if (message.userId == userId) {
                    messages.add(message);
                    it.remove();
                }
            }
        }
        for (Message message : messages) {
            String content = content(message.type);
            String syncPush = Base64.getEncoder().encodeToString(CampusServer.bytes(new SyncPush().setDataType(message.type)));
            context.sendBroadcast(new Intent(ACTION)
                    .setPackage(context.getPackageName())
                    .putExtra("title", state.seed.school.schoolName)
                    .putExtra("content", content)
                    .putExtra("customContent", "{\"" + (content != null ? "Notice" : "Msg") + "\":\"" + syncPush + "\"}"));
        }
        CampusServer.log("push: " + messages.size() + " messages to user " + userId);
        return messages.size();
    }

    /** The text shown for a message a user reads; null for the silent ones (counts, config, feeds). */
    private static String content(MsgType type) {
        switch (type) {
            case MsgType_Homework:
                return "老师布置了新作业";
            case MsgType_Notice:
                return "您有一条新的班级通知";
            case MsgType_SchoolNotice:
                return "您有一条新的校园公告";
            case MsgType_BehaveReport:
                return "孩子的日常表现有了新的评价";
            case MsgType_ScoreReport:
                return "孩子的成绩已发布";
            default:
                return null;
        }
    }
}
