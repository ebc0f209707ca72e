/*
 * On click, finishes the image pager activity, which is reached through the adapter's activity
 * field.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

class ClosePageListener implements View.OnClickListener {
    final ImageViewPagerActivity.UrlImagePagerAdapter adapter;

    ClosePageListener(ImageViewPagerActivity.UrlImagePagerAdapter urlImagePagerAdapter) {
        this.adapter = urlImagePagerAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.finish();
    }
}
