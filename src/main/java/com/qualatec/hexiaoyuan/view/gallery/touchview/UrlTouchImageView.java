/*
 * Stacks a zoomable TouchImageView under a centred ProgressBar and loads a URL into the image,
 * showing the spinner while that load runs. The loader's listener shows the spinner when loading
 * starts and hides it on completion, failure or cancellation, so every outcome hides it again.
 */
package com.qualatec.hexiaoyuan.view.gallery.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 加载网络大图的可缩放图片，加载过程中显示进度圈
 */
public class UrlTouchImageView extends FrameLayout {
    /**
     * The image view is exposed through getImageView, so callers can attach click listeners to the
     * zoomable image itself.
     */
    private final TouchImageView imageView;
    private final ProgressBar progressBar;
    private String url;

    public UrlTouchImageView(Context context) {
        this(context, null);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new TouchImageView(context);
        // The image is added first so the spinner, added second, draws on top of it.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        // The spinner stays hidden until a load actually starts.
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // The URL goes to the loader unchanged, without the local-file handling in
        // TouchImageView.setUrl. The loaded image lands in the inner TouchImageView, which refits
        // itself when its drawable changes.
        ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Cancellation also hides the spinner, so no outcome leaves it showing.
                progressBar.setVisibility(GONE);
            }
        });
    }
}
