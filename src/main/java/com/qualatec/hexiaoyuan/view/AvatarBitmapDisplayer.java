package com.qualatec.hexiaoyuan.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 头像显示：从内存缓存来的直接显示，新加载的淡入
 */
public class AvatarBitmapDisplayer implements BitmapDisplayer {
    private static final int FADE_DURATION = 300;

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        if (loadedFrom != LoadedFrom.MEMORY_CACHE && imageAware.getWrappedView() != null) {
            FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), FADE_DURATION);
        }
    }
}
