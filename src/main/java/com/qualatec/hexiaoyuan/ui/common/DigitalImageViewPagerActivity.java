/*
 * Reuses the parent's URL image pager with its own layout, and binds and drives only its own pager
 * and page indicator fields.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.PageIndicatorView;
import com.qualatec.hexiaoyuan.view.gallery.touchview.GalleryViewPager;

/**
 * 数字显示的图片浏览页面
 */
public class DigitalImageViewPagerActivity extends ImageViewPagerActivity {

    @ViewInject(R.id.vPager_image)
    protected GalleryViewPager viewPager2;
    @ViewInject(R.id.pageindicator)
    protected PageIndicatorView pageIndicator2;
    

    /**
     * Moves only pageIndicator2; the parent's indicator field is not used here.
     */
    @Override
    public void onPageSelected(int index) {
        pageIndicator2.setCurrentPage(index);
    }
    
    @Override
    public void initData(Bundle savedInstanceState) {

        currentPosition = getIntent().getIntExtra(KEY_PAGE_INDICATOR,0);
        imageUrls = getIntent().getStringArrayListExtra(KEY_PAGE_IMAGES);
        viewPager2.setAdapter(new UrlImagePagerAdapter(this,imageUrls));
        viewPager2.setOnPageChangeListener(this);
        // The adapter and listener are set before this guard, so a null or empty list returns with
        // an adapter in place but with no page count or start position.
        if (imageUrls==null||imageUrls.size()==0) {
            return;
        }
        pageIndicator2.setTotalPage(imageUrls.size());
        pageIndicator2.setCurrentPage(currentPosition);
        viewPager2.setCurrentItem(currentPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_digital_imageview_pager;
    }

  
}
