package com.qualatec.hexiaoyuan.ui.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.toast.BitmapSaver;
import com.qualatec.toast.FileUtil;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.gallery.touchview.UrlTouchImageView;

import java.io.File;

class SaveImageListener implements ActionSheetDialog.ActionSheetListener {
    final ImageViewPagerActivity activity;
    final UrlTouchImageView view;

    SaveImageListener(ImageViewPagerActivity imageViewPagerActivity, UrlTouchImageView touchImageView) {
        this.activity = imageViewPagerActivity;
        this.view = touchImageView;
    }

    @Override
    public void onDismiss(ActionSheetDialog actionSheet, boolean open) {
    }

    @Override
    public void onItemClick(ActionSheetDialog actionSheet, int position) {
        // loadImageSync blocks the calling thread until the image is loaded.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(this.view.getUrl());
        File file = FileUtil.createSaveFile();
        BitmapSaver.save(bitmap, file);
        // Scans after saving, so the scan sees the written file.
        FileUtil.scanFile(file);
    }
}
