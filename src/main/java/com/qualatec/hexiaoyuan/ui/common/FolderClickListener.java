/*
 * Sets the activity's selected folder to the position that AlbumAdapter stored on the tapped row
 * under folder_index. It then posts the string "hide" on the default EventBus.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

import com.qualatec.hexiaoyuan.R;

import de.greenrobot.event.EventBus;

class FolderClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;

    FolderClickListener(AlbumAdapter adapterVar) {
        this.adapter = adapterVar;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.selectedFolderIndex = (Integer) view.getTag(R.id.folder_index);
        EventBus.getDefault().post("hide");
    }
}
