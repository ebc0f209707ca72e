/*
 * Supplies ViewPager pages for a list of image paths. It builds one zoomable TouchImageView per
 * page when the pager asks for it and removes that view when the pager discards the page. The page
 * view itself is the key object handed back to the pager, which is why isViewFromObject compares
 * by identity.
 */
package com.qualatec.hexiaoyuan.view.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.hexiaoyuan.view.gallery.touchview.TouchImageView;

import java.util.List;

/**
 * 浏览本地相册图片的PagerAdapter，每页一个TouchImageView
 */
public class AlbumPagerAdapter extends PagerAdapter {
    protected Context context;
    protected List<String> items;

    public AlbumPagerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.items = imagePaths;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // TouchImageView.setUrl turns strings starting with "/" into file URIs, so plain local
        // paths from an album work here.
        imageView.setUrl(items.get(position));
        container.addView(imageView, 0);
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
