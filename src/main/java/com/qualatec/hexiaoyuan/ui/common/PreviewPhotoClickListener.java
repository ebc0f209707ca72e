/*
 * Forwards a click on a picked photo's thumbnail to the owning activity's preview, which reads the
 * index tagged on the view.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.View;

class PreviewPhotoClickListener implements View.OnClickListener {
    final BasePublishActivity.PhotoAdapter adapter;

    PreviewPhotoClickListener(BasePublishActivity.PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.preview(v);
    }
}
