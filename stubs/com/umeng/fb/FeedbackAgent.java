/*
 * Stand-in for umeng feedback's agent (com.umeng.fb.FeedbackAgent), which is not served:
 * getDefaultConversation() hands out the app's one feedback conversation, the same for every agent
 * in the process.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static Conversation conversation;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (conversation == null) {
                conversation = new Conversation();
            }
            return conversation;
        }
    }
}
