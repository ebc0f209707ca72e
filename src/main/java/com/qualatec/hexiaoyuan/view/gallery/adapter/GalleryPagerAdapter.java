/*
 * Supplies ViewPager pages for a list of image URLs, one UrlTouchImageView per page, which shows a
 * spinner while its image loads. Pages are created when the pager asks for them and removed when
 * it discards them. The page view is its own key object.
 */
package com.qualatec.hexiaoyuan.view.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.hexiaoyuan.view.gallery.touchview.UrlTouchImageView;

import java.util.List;

/**
 * 按url浏览网络大图的PagerAdapter，每页一个UrlTouchImageView
 */
public class GalleryPagerAdapter extends PagerAdapter {
    protected Context context;
    protected List<String> urls;

    public GalleryPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView imageView = new UrlTouchImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imageView, 0);
        // UrlTouchImageView passes the string to the image loader unchanged. Unlike
        // TouchImageView.setUrl, a bare path beginning with "/" is not turned into a file URI
        // here.
        imageView.setUrl(urls.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the whole match test.
        return view == object;
    }
}
