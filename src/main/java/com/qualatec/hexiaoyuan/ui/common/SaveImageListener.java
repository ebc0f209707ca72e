/*
 * When an action sheet item is chosen, saves the image shown in a pager page to local storage. The
 * image is fetched again through ImageLoader using the view's URL. On completion, the bitmap is
 * written to a new file created by FileUtil, and that file is then passed to FileUtil.scanFile.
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
        // loadImage loads in the background and delivers the bitmap to the listener.
        ImageLoader.getInstance().loadImage(this.view.getUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                // A null bitmap means nothing was loaded, and in that case no file is created.
                if (bitmap == null) {
                    return;
                }
                File file = FileUtil.createSaveFile();
                BitmapSaver.save(bitmap, file);
                FileUtil.scanFile(file);
            }
        });
    }
}
