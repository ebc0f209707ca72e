/*
 * Receives the result of ImageLoaderHelper.preloadImage, saves the decoded bitmap into the
 * loader's disk cache and logs the success.
 */
package com.qualatec.hexiaoyuan.support;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qualatec.common.log.Logger;

import java.io.IOException;

final class PreloadImageListener extends SimpleImageLoadingListener {

    final String imageUri;

    PreloadImageListener(String uri) {
        this.imageUri = uri;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            // The cache key is the URI captured at construction, not the callback argument. If
            // saving throws an IOException, the stack trace is printed and the success log line is
            // skipped.
            ImageLoader.getInstance().getDiskCache().save(this.imageUri, loadedImage);
            Logger.log(ImageLoaderHelper.TAG, "preloadImage success:" + this.imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
