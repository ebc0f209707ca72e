/*
 * Handles taps in the photo grid. When no folder name is set, position 0 is the camera cell:
 * tapping it creates a camera file and starts a capture with REQUEST_CAMERA. Any other tap
 * previews photos.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.core.helper.ImageSelector;
import com.qualatec.toast.FileUtil;

import java.util.ArrayList;
import java.util.List;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumActivity activity;

    FolderItemClickListener(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(this.activity.folderName) && position == 0) {
            this.activity.cameraFile = FileUtil.createCameraFile();
            ImageSelector.takePhoto(this.activity, AlbumActivity.REQUEST_CAMERA, this.activity.cameraFile);
        } else if (this.activity.folderOpened) {
            this.activity.previewPhoto(this.activity.paths.get(position));
        } else if (TextUtils.isEmpty(this.activity.folderName)) {
            // In the all-photos view, the first entry of paths belongs to the camera cell. A copy
            // without it is previewed and the index shifts down by one, so tapping position 3
            // opens item 2 of the copy.
            List<String> mPaths = new ArrayList<>();
            mPaths.addAll(this.activity.paths);
            mPaths.remove(0);
            this.activity.previewPhotos(mPaths, position - 1);
        } else {
            this.activity.previewPhotos(this.activity.paths, position);
        }
    }
}
