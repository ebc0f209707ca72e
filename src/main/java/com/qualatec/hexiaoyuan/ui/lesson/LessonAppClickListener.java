/*
 * Opens a plugin card tapped in the app grid, reaching the host activity through the adapter's
 * fragment.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import android.view.View;

import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;

class LessonAppClickListener implements View.OnClickListener {
    final LessonAppAdapter adapter;
    final PluginCard card;

    LessonAppClickListener(LessonAppAdapter adapter, PluginCard card) {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // getActivity() returns null while the fragment is detached, so the tap is ignored then;
        // otherwise the card is always opened with index 0.
        if (adapter.fragment.getActivity() != null) {
            card.openWithIndex(adapter.fragment.getActivity(), 0);
        }
    }
}
