/*
 * Stand-in for umeng feedback's reply (com.umeng.fb.f.k), which is not served: one message of a
 * feedback conversation, its text and when it was written (ms).
 */
package com.umeng.fb.f;

public class k {
    public final String content;
    public final long createdAt;

    public k(String content, long createdAt) {
        this.content = content;
        this.createdAt = createdAt;
    }
}
