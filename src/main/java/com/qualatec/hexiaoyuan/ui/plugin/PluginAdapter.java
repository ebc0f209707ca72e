/*
 * Fills a row from a PluginCard. It uses the local icon resource when iconResId is non-zero and
 * the icon URL otherwise, then sets the title, the content or an empty string, and the time.
 * PluginFragment.hasNewCount decides whether a badge shows: the dot for the dot count type,
 * otherwise the count view.
 */
package com.qualatec.hexiaoyuan.ui.plugin;

import android.content.Context;
import android.text.format.DateFormat;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.CountType;

import java.util.List;

/**
 * One row per plugin card: icon, title, latest content and time, and the unread count (a number,
 * a text or a dot, as the count type says).
 */
class PluginAdapter extends BaseListAdapter<PluginCard> {

    PluginAdapter(Context context, int layoutId, List<PluginCard> cards) {
        super(context, layoutId, cards);
    }

    @Override
    protected void convert(ViewHolder holder, PluginCard card) {
        if (card.iconResId != 0) {
            holder.setImageResource(R.id.plugin_icon, card.iconResId);
        } else {
            holder.setImage(R.id.plugin_icon, card.iconUrl);
        }
        holder.setText(R.id.plugin_title, card.title);
        holder.setText(R.id.plugin_content, card.content != null ? card.content : "");
        // card.time is in seconds, hence the ×1000 to milliseconds; for example, 60 becomes 60000.
        // A time of zero or less shows nothing.
        holder.setText(R.id.plugin_time, card.time > 0 ? DateFormat.format("MM-dd HH:mm", card.time * 1000L) : "");

        boolean unread = PluginFragment.hasNewCount(card);
        holder.setVisible(R.id.plugin_count, unread && card.countType != CountType.CountType_Dot.getValue());
        holder.setVisible(R.id.plugin_dot, unread && card.countType == CountType.CountType_Dot.getValue());
        if (unread) {
            // The text is set whenever the card is unread, including for the dot type, where the
            // count view stays hidden.
            holder.setText(R.id.plugin_count, card.countValue);
        }
    }
}
