/*
 * Binds each AmusementBean row of the class activity list to its item layout: a banner image,
 * topic, description and three formatted counters. It also attaches a click listener that opens
 * the detail screen. ClassAmusementActivity creates it, and every binding reads that activity's
 * imageLoader and resources. When a bean has no amusement, the row's views are not touched at all.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementBean;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.Amusement;

import java.util.List;

/**
 * 班级活动List Adapter
 *
 */
class AmusementAdapter extends BaseListAdapter<AmusementBean> {
    /**
     * Owning screen. It supplies the image loader and resources used in convert, and
     * AmusementItemClickListener uses it for startActivityForResult.
     */
    final ClassAmusementActivity activity;

    AmusementAdapter(ClassAmusementActivity activity, Context context, int layoutId,
                            List<AmusementBean> datas) {
        super(context, layoutId, datas);
        this.activity= activity;
    }

    @Override
    protected void convert(ViewHolder holder, AmusementBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.class_amusement_img);
        TextView topicView = (TextView) holder.getView(R.id.class_amusement_topic);
        TextView descView = (TextView) holder.getView(R.id.class_amusement_des);
        TextView userCount = (TextView) holder.getView(R.id.class_amusement_count_number);
        TextView markCount = (TextView) holder.getView(R.id.class_amusement_count_mark);
        TextView commentCount = (TextView) holder.getView(R.id.class_amusement_count_comment);
        View splitLine = holder.getView(R.id.class_amusement_split_line);
        Amusement amusement = item.amusement;
        // With a null amusement, no view is set, no click listener is attached and the split line
        // keeps whatever visibility it already had.
        if (amusement != null) {
            String path = amusement.photoURL;
            // An empty or missing photo URL falls back to the bundled banner drawable instead of
            // going through the image loader.
            if (CollectionUtils.isNotEmptyText(path)) {
                activity.imageLoader.displayImage(path, imageView, ImageLoaderHelper.getBannerOptions());
            } else {
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.class_feed_banner2));
            }

            String topic = amusement.actName;
            topicView.setText(topic);

            // Null content is shown as an empty description rather than left unset.
            String desc = amusement.content == null ? "" : amusement.content.getText();
            descView.setText(desc);

            long usersNum = amusement.useCount;
            // Each counter fills the placeholder of a localized format string. For example,
            // useCount 12 is formatted into class_amusement_user with 12 in its slot.
            userCount.setText(String.format(activity.getResources().getString(R.string.class_amusement_user), usersNum));

            long markNum = amusement.likeCount;
            markCount.setText(String.format(activity.getResources().getString(R.string.class_amusement_mark), markNum));

            long commentNum = amusement.commentCount;
            commentCount.setText(String.format(activity.getResources().getString(R.string.class_amusement_comment), commentNum));

            // A new listener is created on every binding and carries this row's amusement and
            // bean. A reused row view therefore opens the item it currently shows.
            holder.getConvertView().setOnClickListener(new AmusementItemClickListener(this, amusement, item));
            splitLine.setVisibility(View.VISIBLE);
        }

    }
}
