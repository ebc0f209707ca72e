/*
 * Carries one comment's context into the menu that the adapter opens through
 * FeedListListener.showMenu, and carries out the chosen copy or delete.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ClipboardUtils;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.thrift.cloudcampus.Comment;

class CommentMenuCallback implements ClassFeedAdapter.CommentMenuListener {
    final ClassFeedAdapter adapter;
    final RichTextView textView;
    final ClassFeedAdapter.ViewHolder holder;
    final Comment comment;

    CommentMenuCallback(ClassFeedAdapter adapter, RichTextView textView,
            ClassFeedAdapter.ViewHolder holder, Comment comment) {
        this.adapter = adapter;
        this.textView = textView;
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onCopy() {
        // Copies the view's full text, which for a comment row includes the author and reply names
        // and the colon, not only the comment body.
        Logger.d(ClassFeedAdapter.TAG, textView
                .getText().toString());
        ClipboardUtils.copy(
                textView.getText().toString());
    }

    @Override
    public void onDelete() {
        // The deletion goes through the adapter's callback, which receives the comment and a
        // CommentDeleteCallback wrapping this menu.
        adapter.callback.onDeleteComment(
                new CommentDeleteCallback(this), comment);
    }
}
