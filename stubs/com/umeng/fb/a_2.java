/*
 * Stand-in for umeng feedback's agent (com.umeng.fb.a_2), which is not served: b() hands out the
 * app's one feedback conversation, the same for every agent in the process.
 */
package com.umeng.fb;

import android.content.Context;

public class a_2 {

    private static com.umeng.fb.f.a_2 conversation;

    public a_2(Context context) {
    }

    public com.umeng.fb.f.a_2 b() {
        synchronized (a_2.class) {
            if (conversation == null) {
                conversation = new com.umeng.fb.f.a_2();
            }
            return conversation;
        }
    }
}
