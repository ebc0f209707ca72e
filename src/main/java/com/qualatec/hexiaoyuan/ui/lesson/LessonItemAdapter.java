/*
 * Binds each LessonInfo into a lesson grid cell: its icon, title and a click listener that opens
 * the lesson page. The adapter holds the fragment so its listeners can reach the fragment's
 * activity.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.LessonInfo;

import java.util.List;

class LessonItemAdapter extends BaseListAdapter<LessonInfo> {
    final LessonFragment fragment;

    LessonItemAdapter(LessonFragment fragment, Context mContext, int mLayoutId, List<LessonInfo> mDatas) {
        super(mContext, mLayoutId, mDatas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(ViewHolder viewHolder, LessonInfo item) {
        // A non-empty icon URL is loaded asynchronously with the gray display options; otherwise a
        // built-in drawable is picked by lesson id through LessonBean.getIconRes.
        if (CollectionUtils.isNotEmpty(item.getIconUrl())) {
            ImageView imageView = (ImageView) viewHolder.getView(R.id.icon);
            // The null check skips the image load when no view is found for that id.
            if (imageView != null) {
                ImageLoader.getInstance().displayImage(item.getIconUrl(), imageView, ImageLoaderHelper.getGrayOptions());
            }
        } else {
            viewHolder.setImageResource(R.id.icon, LessonBean.getIconRes(item.getId()));
        }
        viewHolder.setText(R.id.menu_introduce, item.title);
        // A new listener on every bind ties the click to this item even when the cell view is
        // recycled.
        viewHolder.setOnClickListener(R.id.layout, new LessonItemClickListener(this, item));
    }
}
