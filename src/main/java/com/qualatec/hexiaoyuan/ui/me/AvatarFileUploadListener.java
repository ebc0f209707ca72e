/*
 * Handles the outcome of the image upload started in UploadAvatarActivity. Success hands the
 * returned path to uploadAvatarToServer, while failure opens the main screen and closes the
 * loading dialog. The local picture file is deleted in both cases.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.a.a.a.b.c.h;
import com.qualatec.toast.FileUtil;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.qualatec.hexiaoyuan.utils.DialogManager;

class AvatarFileUploadListener implements ImageUploader.UploadCallback {
    final UploadAvatarActivity activity;
    final String filePath;

    AvatarFileUploadListener(UploadAvatarActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess(String uploadPicPath) { //上传头像
    	activity.uploadAvatarToServer(uploadPicPath);
        FileUtil.deleteFile(filePath);
    }

    @Override
    public void onFailure(h error) {
        FileUtil.deleteFile(filePath);
        activity.goToMain();
        DialogManager.getInstance().dismissLoading();
    }
}
