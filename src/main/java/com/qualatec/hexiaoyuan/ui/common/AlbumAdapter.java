/*
 * Binds each album folder to a list row by showing its photo count, name and cover image, and
 * stores the row's position on the row under the folder_index key. A FolderClickListener on the
 * same row reads that position back on click to record the chosen folder on the owning
 * AlbumActivity.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;

class AlbumAdapter extends BaseListAdapter<AlbumActivity.AlbumFolder> {
    final AlbumActivity activity;

    AlbumAdapter(AlbumActivity albumActivity, Context context, int itemResId, List<AlbumActivity.AlbumFolder> items) {
        super(context, itemResId, items);
        this.activity = albumActivity;
    }

    @Override
    protected void convert(ViewHolder viewHolder, AlbumActivity.AlbumFolder item) {
        // The click listener below is set on this same view and reads this tag, so the view id and
        // the tag key must stay paired.
        viewHolder.getView(R.id.rl_pop_album_item).setTag(R.id.folder_index, viewHolder.getPosition());
        viewHolder.setText(R.id.tv_pop_number, item.count + "张");
        viewHolder.setText(R.id.tv_pop_album, item.name);
        viewHolder.setImage(R.id.imgView_pop_album, item.cover);
        viewHolder.getConvertView().setTag(R.id.folder_index, Integer.valueOf(viewHolder.getPosition()));
        viewHolder.setOnClickListener(R.id.rl_pop_album_item, new FolderClickListener(this));
    }
}
