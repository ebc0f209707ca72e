/*
 * Stand-in for umeng feedback's reply (com.umeng.fb.model.Reply), which is not served: one message
 * of a feedback conversation, its text and when it was written (ms).
 */
package com.umeng.fb.model;

public class Reply {
    public final String content;
    public final long createdAt;

    public Reply(String content, long createdAt) {
        this.content = content;
        this.createdAt = createdAt;
    }
}
