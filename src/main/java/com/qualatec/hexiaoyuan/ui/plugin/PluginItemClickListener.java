package com.qualatec.hexiaoyuan.ui.plugin;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;

/**
 * Opens the screen of the tapped card. The list has header rows, so the card is taken from the
 * list itself rather than by index into the cards.
 */
class PluginItemClickListener implements AdapterView.OnItemClickListener {
    final PluginFragment fragment;

    PluginItemClickListener(PluginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PluginCard && fragment.getActivity() != null) {
            ((PluginCard) item).open(fragment.getActivity());
        }
    }
}
