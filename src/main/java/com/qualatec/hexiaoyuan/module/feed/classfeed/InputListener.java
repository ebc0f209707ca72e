/*
 * Inserts each emoji tapped in the panel into the publish screen's content editor through its
 * insertEmojicon, after logging the tapped emoji.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.view.emoji.Emojicon;

class InputListener implements EmojiconPanel.OnEmojiconClickListener {
    final FeedPublishActivity owner;

    InputListener(FeedPublishActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        Logger.d(FeedPublishActivity.TAG, "Input:   " + emojicon);
        owner.contentEdit.insertEmojicon(emojicon);
    }
}
