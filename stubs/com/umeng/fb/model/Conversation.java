/*
 * Stand-in for umeng feedback's conversation (com.umeng.fb.model.Conversation), which is not
 * served. It keeps the replies the user adds; a sync hands those not yet synced back to the
 * listener as sent (there is no feedback service here, so no developer replies arrive).
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();
    private int synced = 0;

    /** Adds a reply of the user's. */
    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content, System.currentTimeMillis()));
    }

    /** The user's replies kept so far, oldest first. */
    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    /** Syncs: tells the listener, on the main thread, which user replies went out. */
    public void sync(final SyncListener listener) {
        final List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(replies.subList(synced, replies.size()));
            synced = replies.size();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveDevReply(Collections.<Reply>emptyList());
                    listener.onSendUserReply(sent);
                }
            }
        });
    }
}
