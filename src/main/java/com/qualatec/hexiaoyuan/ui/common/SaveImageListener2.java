/*
 * Saves the picture behind a zoomable image view to a new image file when an action sheet item is
 * chosen. The view's URL is loaded through the image loader, the bitmap is written to a file made
 * by FileUtil, and that file is then passed to FileUtil.scanFile.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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

    /**
     * Nothing is done when the sheet closes.
     */
    @Override
    public void onDismiss(ActionSheetDialog actionSheetDialog, boolean state) {

    }
    final OriginalAvatarActivity activity;
    final UrlTouchImageView imageView;

    @Override
    public void onItemClick(ActionSheetDialog pictureActionSheet, int which) {
        // The tapped item index is ignored: every item loads the view's current URL.
        ImageLoader.getInstance().loadImage(imageView.getUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // With no bitmap, no file is created or scanned.
                if (bitmap == null) {
                    return;
                }
                File file = FileUtil.createImageFile();
                BitmapSaver.saveBitmap(bitmap, file);
                FileUtil.scanFile(file);
            }
        });
    }
}
