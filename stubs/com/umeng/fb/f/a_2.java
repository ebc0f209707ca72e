/*
 * Stand-in for umeng feedback's conversation (com.umeng.fb.f.a_2), which is not served. It keeps
 * the replies the user adds; a sync hands those not yet synced back to the listener as sent (there
 * is no feedback service here, so no developer replies arrive).
 */
package com.umeng.fb.f;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {

    private final List<k> replies = new ArrayList<k>();
    private int synced = 0;

    /** Adds a reply of the user's. */
    public synchronized void a(String content) {
        replies.add(new k(content, System.currentTimeMillis()));
    }

    /** The user's replies kept so far, oldest first. */
    public synchronized List<k> replies() {
        return new ArrayList<k>(replies);
    }

    /** Syncs: tells the listener, on the main thread, which user replies went out. */
    public void a(final e_2 listener) {
        final List<k> sent;
        synchronized (this) {
            sent = new ArrayList<k>(replies.subList(synced, replies.size()));
            synced = replies.size();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b(Collections.<k>emptyList());
                    listener.a(sent);
                }
            }
        });
    }
}
