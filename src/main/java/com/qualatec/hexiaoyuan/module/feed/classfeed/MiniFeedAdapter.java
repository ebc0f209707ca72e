/*
 * Binds cached mini feed entries into message list rows. Each row shows replier info and avatar,
 * the time, a comment line chosen by the entry's type, and a preview of the original feed with its
 * first photo and text. Rows whose entry has no mini feed are blanked. Each bound row gets a click
 * listener that opens the feed detail and an avatar listener that opens the replier's profile;
 * both use the adapter's activity.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedCacheBean;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.hexiaoyuan.view.RichTextView;
import com.qualatec.hexiaoyuan.view.UrlImageView;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.MiniFeed;
import com.qualatec.toast.DateUtils;

import java.util.List;

class MiniFeedAdapter extends BaseListAdapter<FeedCacheBean> {
    /**
     * MiniFeedDetailClickListener also uses this for its log.
     */
    static final String TAG = MiniFeedAdapter.class.getSimpleName();

    /**
     * Used for text binding, and by both click listeners as their launch context.
     */
    final MineMessageActivity activity;

    MiniFeedAdapter(MineMessageActivity activity, Context context, int layoutId, List<FeedCacheBean> data) {
        super(context, layoutId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder viewHolder, FeedCacheBean model) {
        LinearLayout layout = viewHolder.getView(R.id.mini_feed_layout);
        CircleUrlImageView avatar = viewHolder.getView(R.id.mini_feed_avatar);
        RichTextView replierInfo = viewHolder.getView(R.id.mini_feed_replier_info);
        RichTextView comment = viewHolder.getView(R.id.mini_feed_comment);
        TextView time = viewHolder.getView(R.id.mini_feed_time);
        RichTextView contentPreview = viewHolder.getView(R.id.mini_feed_content_preview);
        UrlImageView imgPreview = viewHolder.getView(R.id.mini_feed_img_preview);

        MiniFeed miniFeed = model.miniFeed;
        if (miniFeed == null) {
            // A null entry clears the reused row's views and listeners before returning.
            replierInfo.setText("");
            comment.setText("");
            time.setText("");
            contentPreview.setText("");
            imgPreview.setVisibility(View.GONE);
            avatar.setVisibility(View.INVISIBLE);
            layout.setOnClickListener(null);
            avatar.setOnClickListener(null);
            return;
        }

        avatar.setVisibility(View.VISIBLE);
        // The activity binds the replier text from the user and reply fields.
        activity.bindMessageText(replierInfo, miniFeed.user, miniFeed.reply);
        avatar.setUrl(miniFeed.user.avatarURL);
        time.setText(DateUtils.format(miniFeed.createTime));

        // Type 1 carries comment text, 2 is shown as a like and 3 as a collect; any other type
        // leaves the comment line empty.
        int type = miniFeed.getType();
        boolean hasComment = false;
        boolean isCollect = false;
        boolean isLike = false;
        LinkText linkText = null;
        if (type == 1) {
            linkText = miniFeed.getContent();
            hasComment = true;
        } else if (type == 2) {
            isLike = true;
        } else if (type == 3) {
            isCollect = true;
        }

        // Cleared first because the row is reused. For example, a type-2 entry sets only the like
        // text, and an unknown type shows nothing.
        comment.setText("");
        if (hasComment) {
            comment.setText(linkText.getText());
        }
        if (isCollect) {
            comment.setText("收藏了你的动态");
        }
        if (isLike) {
            comment.setText("赞了你的动态");
        }

        // The preview comes from the original feed: its first photo, if any, and its text.
        LinkText originLinkText = miniFeed.getOrigin().getContent();
        String photoUrl = "";
        List<String> photos = miniFeed.getOrigin().getPhotoList();
        if (!CollectionUtils.isEmpty(photos)) {
            photoUrl = photos.get(0);
        }

        // With a photo, the text falls back to a fixed label when the original has none; without a
        // photo, only the text is shown, or nothing when it is absent.
        if (!CollectionUtils.isEmpty(photoUrl)) {
            imgPreview.setVisibility(View.VISIBLE);
            imgPreview.setUrl(photoUrl);
            if (!CollectionUtils.isEmpty(originLinkText)) {
                contentPreview.setText(originLinkText.getText());
            } else {
                contentPreview.setText("图片：");
            }
        } else {
            imgPreview.setVisibility(View.GONE);
            contentPreview.setText(originLinkText != null ? originLinkText.getText() : "");
        }

        // Listeners are replaced on every bind, so each one points at this row's current entry.
        layout.setOnClickListener(new MiniFeedDetailClickListener(this, model));

        avatar.setOnClickListener(new MiniFeedAvatarClickListener(this, model));
    }



}
