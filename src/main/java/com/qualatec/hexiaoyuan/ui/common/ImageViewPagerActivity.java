/*
 * Shows a list of image URLs as full-screen swipeable pages with a page indicator, starting at the
 * index given in the intent. Each page is a UrlTouchImageView built by UrlImagePagerAdapter; a tap
 * goes to ClosePageListener and a long press to ImageLongClickListener. showSaveDialog opens an
 * action sheet with a single save item, handled by SaveImageListener for the given image view.
 * After state is saved, the activity tells the framework fragment manager by reflection that its
 * state is not saved.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.AppContext;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.PageIndicatorView;
import com.qualatec.hexiaoyuan.view.gallery.adapter.GalleryPagerAdapter;
import com.qualatec.hexiaoyuan.view.gallery.touchview.GalleryViewPager;
import com.qualatec.hexiaoyuan.view.gallery.touchview.UrlTouchImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    public static final String KEY_PAGE_INDICATOR = "page_indicator";
    public static final String KEY_PAGE_IMAGES = "page_images";

    @ViewInject(R.id.vPager_image)
    protected GalleryViewPager viewPager;

    @ViewInject(R.id.pageindicator)
    protected PageIndicatorView pageIndicator;

    /**
     * Start page from the intent, read once in initData; later page changes only move the
     * indicator.
     */
    protected int currentPosition;
    protected ArrayList<String> imageUrls;

    @Override
    public void onPageSelected(int index) {
        pageIndicator.setCurrentPage(index);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        currentPosition = getIntent().getIntExtra(KEY_PAGE_INDICATOR,0);
        imageUrls = getIntent().getStringArrayListExtra(KEY_PAGE_IMAGES);

        // The indicator is sized from the URL list before the adapter is set, so the list must be
        // non-null here.
        pageIndicator.setTotalPage(imageUrls.size());
        pageIndicator.setCurrentPage(currentPosition);

        viewPager.setAdapter(new UrlImagePagerAdapter(this,imageUrls));
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_imageview_pager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super.onSaveInstanceState so it acts on the state that save has just
        // recorded.
        noteFragmentStateNotSaved();
    }


    // 通过反射调用 Activity 中 mFragments 的 noteStateNotSaved()
    private void noteFragmentStateNotSaved() {
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Class activityClass =getClass();

                // Climbs from the runtime class to the first superclass whose simple name is
                // Activity; if none is found, getSuperclass reaches null and the exception is
                // caught below.
                do {
                    activityClass = activityClass.getSuperclass();
                } while (!"Activity".equals(activityClass.getSimpleName()));

                // Non-public framework members are reached by name with setAccessible.
                // getDeclaredMethod searches only the manager's own class, and any failure is
                // logged, not thrown.
                Field fragmentMgrField = activityClass.getDeclaredField("mFragments");
                fragmentMgrField.setAccessible(true);

                Object fragmentMgr = fragmentMgrField.get(this);

                Method noteStateNotSavedMethod = fragmentMgr.getClass().getDeclaredMethod("noteStateNotSaved");
                noteStateNotSavedMethod.invoke(fragmentMgr);

                Log.d("DLOutState", "Successful call for noteStateNotSaved!!!");

            } catch (Exception e) {
                Log.e("DLOutState", "Exception on worka FM.noteStateNotSaved", e);
            }
        }
    }

    public void showSaveDialog(UrlTouchImageView touchImageView){
        String[] items = new String[] { "保存"};
        // Built on the application context and the support fragment manager; it can be cancelled
        // with its button or a touch outside.
        ActionSheetDialog.createBuilder(AppContext.getContext(), getSupportFragmentManager()).setCancelable(true).setCancelButtonTitle("取消").setOtherButtonTitles(items)
                .setOtherButtonTextColor(AppContext.getContext().getResources().getColor(R.color.pagerTab_Indicator)).setCancelableOnTouchOutside(true).setListener(new SaveImageListener(
                ImageViewPagerActivity.this,touchImageView)).show();
    }


    class UrlImagePagerAdapter extends GalleryPagerAdapter {
        final ImageViewPagerActivity activity = ImageViewPagerActivity.this;
        UrlImagePagerAdapter(Context c,List<String> list) {
            super(c,list);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final UrlTouchImageView imageView = new UrlTouchImageView(context);
            // -1 is MATCH_PARENT for both sides, so each page fills the pager.
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(-1,-1);
            imageView.setLayoutParams(mParams);

            // The view is added at index 0 of the container and returned as the page's key object.
            container.addView(imageView, 0);
            // urls and context are inherited from GalleryPagerAdapter.
            imageView.setUrl(urls.get(position));

            imageView.getImageView().setOnClickListener(new ClosePageListener(this));

            imageView.getImageView().setOnLongClickListener(new ImageLongClickListener(this,imageView));

            return imageView;
        }

    }

}
