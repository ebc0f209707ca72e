/*
 * Sets the grow record cover from an image load: the loaded bitmap on success, or the default
 * album cover as background on failure. Both write to the activity's coverImage rather than to the
 * view the loader passes.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qualatec.hexiaoyuan.R;

class ImageLoadListener extends SimpleImageLoadingListener {
    final GrowRecordActivity owner;

    ImageLoadListener(GrowRecordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        owner.coverImage.setBackgroundResource(R.drawable.album_cover);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        owner.coverImage.setImageBitmap(loadedImage);
    }
}
