/*
 * Sends a long press on a comment row or on a feed's text to the adapter's comment menu, and
 * returns true for every view, so the press is always consumed.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.RichTextView;

class ClassFeedLongClickListener implements View.OnLongClickListener {
    final ClassFeedAdapter adapter;
    final RichTextView textView;

    final ClassFeedAdapter.ViewHolder holder;

    ClassFeedLongClickListener(ClassFeedAdapter adapter, RichTextView textView,
            ClassFeedAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.textView = textView;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_class_group_item_itv:
                adapter.showCommentMenu(textView, holder);
                break;
            // Feed text opens the same menu as a comment row.
            case R.id.expandable_text:
                adapter.showCommentMenu(textView, holder);
                break;
            default:
                break;
        }
        return true;
    }
}
