/*
 * Handles the image upload started from the user details screen. Success sends the returned URL to
 * the server through uploadAvatar, and failure hides the progress dialog. The local picture file
 * is deleted in both cases.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.a.a.a.b.c.h;
import com.qualatec.toast.FileUtil;
import com.qualatec.hexiaoyuan.support.ImageUploader;

class UserAvatarFileListener implements ImageUploader.UploadCallback {
    final UserDetailsActivity activity;
    final String filePath;

    UserAvatarFileListener(UserDetailsActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess(String imgUrl) {
        activity.uploadAvatar(imgUrl);
        FileUtil.deleteFile(filePath);
    }

    @Override
    public void onFailure(h error) {
        FileUtil.deleteFile(filePath);
        activity.hideProgress();
    }
}
