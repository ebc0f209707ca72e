/*
 * An ImageView that remembers the last address it was given and hands the loading to the
 * ImageLoader singleton. Every load path ends in the two-argument loadImage.
 */
package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;

/**
 * 通过ImageLoader加载网络图片的ImageView
 */
public class UrlImageView extends ImageView {
    /**
     * Set before the display call, so getUrl reports the requested address even while it is still
     * loading.
     */
    private String url;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        loadImage(url, getDefaultOptions());
    }

    /**
     * A protected hook that subclasses can override to change the options setUrl uses.
     */
    protected DisplayImageOptions getDefaultOptions() {
        return ImageLoaderHelper.getPlainOptions();
    }

    public void loadImage(String url, DisplayImageOptions options) {
        this.url = url;
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    /**
     * 加载图片；加载中、地址为空或失败时显示defaultResId
     */
    public void loadImage(String url, DisplayImageOptions options, int defaultResId) {
        // cloneFrom copies the given options, and the same resource is then set for the loading,
        // empty-address and failure images.
        DisplayImageOptions withDefault = new DisplayImageOptions.Builder().cloneFrom(options)
                .showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId).build();
        loadImage(url, withDefault);
    }

    /**
     * Identical to the three-argument loadImage.
     */
    public void display(String url, DisplayImageOptions options, int defaultResId) {
        loadImage(url, options, defaultResId);
    }
}
