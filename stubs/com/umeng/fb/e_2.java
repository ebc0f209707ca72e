/*
 * Stand-in for umeng feedback's sync listener (com.umeng.fb.e_2), which is not served: after a
 * sync, b gets the replies received from the developer and a the user's replies that were sent.
 */
package com.umeng.fb;

import com.umeng.fb.f.k;

import java.util.List;

public interface e_2 {
    void b(List<k> devReplies);

    void a(List<k> userReplies);
}
