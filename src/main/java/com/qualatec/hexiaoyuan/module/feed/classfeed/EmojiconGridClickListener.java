/*
 * Routes taps on one emoji grid page: the last cell goes to the panel's backspace listener, and
 * any other cell passes its Emojicon to the click listener.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.hexiaoyuan.view.emoji.Emojicon;

import java.util.List;

class EmojiconGridClickListener implements AdapterView.OnItemClickListener {

    final EmojiconPanel panel;
    /**
     * The page's own sublist; its last element is the backspace entry that EmojiconPanel appends
     * to each page.
     */
    final List emojis;
    final EmojiconPanel.OnEmojiconClickListener listener;

    EmojiconGridClickListener(EmojiconPanel panel, List emojis, EmojiconPanel.OnEmojiconClickListener listener) {
        this.panel = panel;
        this.emojis = emojis;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 末尾的删除键不作为表情插入输入框
        if (panel.backspaceListener != null && position == emojis.size() - 1) {
            // This applies only when a backspace listener is set; without one, the last cell is
            // cast to Emojicon and sent to the click listener like any other.
            panel.backspaceListener.onEmojiconBackspaceClicked(view);
        } else {
            listener.onEmojiconClicked((Emojicon) emojis.get(position));
        }
    }
}
