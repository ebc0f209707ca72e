/*
 * Binds each plugin card's icon and title into an app grid cell and attaches a click listener that
 * opens the card. The owning fragment is kept so that listener can reach the fragment's activity.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;

class LessonAppAdapter extends BaseListAdapter<PluginCard> {
    final LessonFragment fragment;

    LessonAppAdapter(LessonFragment fragment, Context mContext, int mLayoutId, List<PluginCard> mDatas) {
        super(mContext, mLayoutId, mDatas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(ViewHolder viewHolder, PluginCard item) {
        viewHolder.setImageResource(R.id.app_grid_item_img, item.iconResId);
        viewHolder.setText(R.id.app_grid_item_text_view, item.title);
        // A new listener is created on every bind and carries this card, so a recycled cell always
        // opens the card it currently shows.
        viewHolder.setOnClickListener(R.id.app_item_layout, new LessonAppClickListener(this, item));
    }
}
