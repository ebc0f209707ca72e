/*
 * On a long press, asks the pager activity that owns the adapter to show the save dialog for the
 * page image given at construction, not for the view that was pressed.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

import com.qualatec.hexiaoyuan.view.gallery.touchview.UrlTouchImageView;

class ImageLongClickListener implements View.OnLongClickListener {
    final ImageViewPagerActivity.UrlImagePagerAdapter adapter;
    final UrlTouchImageView view;

    ImageLongClickListener(ImageViewPagerActivity.UrlImagePagerAdapter urlImagePagerAdapter, UrlTouchImageView touchImageView) {
        this.adapter = urlImagePagerAdapter;
        this.view = touchImageView;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.activity.showSaveDialog(this.view);
        // Returns true, so the long press is marked as consumed.
        return true;
    }
}
