/*
 * Stores the popup's text in the adapter's draftReplies under the given id on every change,
 * replacing any earlier draft for that id.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.module.feed.FeedPopupWindow;

/**
 * 实时更新草稿
 */
class TextCacheCallback implements FeedPopupWindow.TextChangeCallback{
    final ClassFeedAdapter adapter;
    final long feedId;

    TextCacheCallback(ClassFeedAdapter adapter, long feedId){
        this.adapter = adapter;
        this.feedId = feedId;
    }

    @Override
    public void onTextChanged(String text) {
        adapter.draftReplies.put(feedId, text);
    }
}
