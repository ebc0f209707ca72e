/*
 * Binds each grow record row. It takes time, text and photo URIs from the server feed, or for a
 * fake record from its local fakeFeed. It then shows or hides the text and photo grid and sets a
 * row click handler. Photos of real records come from the owning activity's collectPhotos.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.AppConfig;
import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;
import com.qualatec.hexiaoyuan.utils.TextSpanUtils;
import com.qualatec.hexiaoyuan.view.ImageGridViewLinearLayout;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

class GrowRecordAdapter extends BaseListAdapter<GrowRecordBean> {
    final GrowRecordActivity activity;

    GrowRecordAdapter(GrowRecordActivity activity, Context ctx, int layoutId, List<GrowRecordBean> datas) {
        super(ctx, layoutId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder helper, GrowRecordBean item) {

        LinearLayout layoutForBg = (LinearLayout) helper.getView(R.id.record_layout);
        TextView creationTime = (TextView) helper.getView(R.id.time);
		RichTextView contentText = (RichTextView) helper.getView(R.id.content);
        ImageGridViewLinearLayout imagesLayout = (ImageGridViewLinearLayout) helper.getView(R.id.growrecord_photos);

        String time = null;
        String content = null;
        List<String> photoList = new ArrayList<String>();

        // Real records format createTime with formatTime and fake ones with formatDate; a record
        // missing its feed data keeps a null time and null content.
        if (!item.isFake) {
            if (item.feed != null) {
                time = DateUtils.formatTime(item.feed.createTime);
                if (item.feed.content != null) {
                    content = item.feed.content.getText();
                }
                if (CollectionUtils.isNotEmpty(item.feed.photoList)) {
                    activity.collectPhotos(item, photoList);
                }
            }
        } else {
            if (item.fakeFeed != null) {
                time = DateUtils.formatDate(item.fakeFeed.createTime);
                if (item.fakeFeed.content != null) {
                    content = item.fakeFeed.content.getText();
                }
                List<String> fakeFeeds = new ArrayList<String>();
                if (!CollectionUtils.isEmpty(item.fakeFeed.photoPaths)) {
                    for (String path : item.fakeFeed.photoPaths) {
                        // Local paths are wrapped in the file scheme so the image loader reads
                        // them from disk.
                        fakeFeeds.add(ImageDownloader.Scheme.FILE.wrap(path));
                    }
                }
                photoList.addAll(fakeFeeds);
            }
        }

        if (AppConfig.isDebug()) {
            // Debug builds tint fake rows light gray to tell them apart.
            layoutForBg.setBackgroundColor(item.isFake ? Color.LTGRAY : Color.TRANSPARENT);
        }
        // A null time leaves the field empty.
        creationTime.setText(time);
        if (CollectionUtils.isEmpty(photoList)) {
            imagesLayout.setVisibility(View.GONE);
        } else {
            imagesLayout.setImageUrls(photoList);
            imagesLayout.setVisibility(View.VISIBLE);
        }
        // Only null hides the text; an empty string still shows an empty view.
        if (content == null) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
            // Linkify runs after setText because it works on the text just set.
            TextSpanUtils.linkifyWithDefaultColor(contentText);
        }
        // A new listener is made on each bind, so it holds this row's current item even when views
        // are recycled.
        helper.setOnClickListener(R.id.record_layout, new RecordClickListener(this, item));
    }
}
