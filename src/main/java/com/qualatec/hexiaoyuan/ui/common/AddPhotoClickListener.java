/*
 * Opens the album from the add-photo tile, reporting how many pictures count as already taken,
 * under request code 203, which PhotoPickerActivity handles when the album returns.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Intent;
import android.view.View;

class AddPhotoClickListener implements View.OnClickListener {
    final BasePublishActivity.PhotoAdapter adapter;

    AddPhotoClickListener(BasePublishActivity.PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, AlbumActivity.class);

        if (adapter.activity.getMaxPhotos() == AlbumActivity.MAX_PICS) {
            intent.putExtra(AlbumActivity.EXTRA_SELECTED_PIC_COUNT, adapter.activity.photoPaths.size());
        } else {
            // The offset makes MAX_PICS minus the sent count equal the slots left under
            // getMaxPhotos: with a limit of 3 and one photo chosen, MAX_PICS minus (1 + MAX_PICS -
            // 3) is 2.
            intent.putExtra(AlbumActivity.EXTRA_SELECTED_PIC_COUNT, adapter.activity.photoPaths.size() + AlbumActivity.MAX_PICS - adapter.activity.getMaxPhotos());
        }
        adapter.activity.startActivityForResult(intent, 203);
    }
}
