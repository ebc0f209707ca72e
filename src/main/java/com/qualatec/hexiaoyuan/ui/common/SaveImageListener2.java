package com.qualatec.hexiaoyuan.ui.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.toast.BitmapSaver;
import com.qualatec.toast.FileUtil;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.gallery.touchview.UrlTouchImageView;

import java.io.File;

/**
 * 保存图片
 *
 */
class SaveImageListener2 implements ActionSheetDialog.ActionSheetListener {
    SaveImageListener2(OriginalAvatarActivity activity, UrlTouchImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onDismiss(ActionSheetDialog actionSheetDialog, boolean state) {

    }
    final OriginalAvatarActivity activity;
    final UrlTouchImageView imageView;

    @Override
    public void onItemClick(ActionSheetDialog pictureActionSheet, int which) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageView.getUrl());
        File file = FileUtil.createImageFile();
        BitmapSaver.saveBitmap(bitmap, file);
        FileUtil.scanFile(file);
    }
}
