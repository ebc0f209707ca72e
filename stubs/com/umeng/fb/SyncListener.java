/*
 * Stand-in for umeng feedback's sync listener (com.umeng.fb.SyncListener), which is not served:
 * after a sync, onReceiveDevReply gets the replies received from the developer and onSendUserReply
 * the user's replies that were sent.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onReceiveDevReply(List<Reply> devReplies);

    void onSendUserReply(List<Reply> userReplies);
}
