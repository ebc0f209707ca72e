/*
 * Shows a four-page introduction pager. initViews inflates one page per drawable in imageResIds,
 * loads each drawable through the image loader and collects the pages in pageViews. The last page
 * uses its own layout, whose enter button gets an IntroduceClickListener. IntroducePagerAdapter
 * then adds and removes these prebuilt views, and a CirclePageIndicator follows the ViewPager.
 * goToMain and goToLogin start the next screen.
 */
package com.qualatec.hexiaoyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.hexiaoyuan.view.indicator.CirclePageIndicator;
import com.qualatec.hexiaoyuan.view.indicator.IconPagerAdapter;
import com.qualatec.hexiaoyuan.view.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 开机时的功能简介
 *
 */
public class IntroduceActivity extends BaseActivity{
    /**
     * The order of these ids fixes the page order. getCount and getIconResId read this array, so
     * its length must match the four views built in initViews.
     */
    private static final int[] imageResIds = {R.drawable.introduce1, R.drawable.introduce2,
        R.drawable.introduce3, R.drawable.introduce4};
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private PagerAdapter pagerAdapter;
    /**
     * The initial capacity is the page count. initViews fills this list once, and the adapter
     * holds the same list.
     */
    private List<View> pageViews = new ArrayList<View>(imageResIds.length);

    @Override
    public void initData(Bundle b) {
        // noop
    }

    @Override
    public void initViews() {
        View pageView1 = getLayoutInflater().inflate(R.layout.activity_introduce_item, null);
        ImageView imageView1 = (ImageView)pageView1.findViewById(R.id.img);
        imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(
                String.valueOf(imageResIds[0])), imageView1);
        pageViews.add(pageView1);

        View pageView2 = getLayoutInflater().inflate(R.layout.activity_introduce_item, null);
        ImageView imageView2 = (ImageView)pageView2.findViewById(R.id.img);
        imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(
                String.valueOf(imageResIds[1])), imageView2);
        pageViews.add(pageView2);

        View pageView3 = getLayoutInflater().inflate(R.layout.activity_introduce_item, null);
        ImageView imageView3 = (ImageView)pageView3.findViewById(R.id.img);
        imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(
                String.valueOf(imageResIds[2])), imageView3);
        pageViews.add(pageView3);

        // The fourth page inflates activity_introduce_item3, the only layout here that is searched
        // for a btn_enter button.
        View pageView4 = getLayoutInflater().inflate(R.layout.activity_introduce_item3, null);
        ImageView imageView4 = (ImageView)pageView4.findViewById(R.id.img);
        imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(
                String.valueOf(imageResIds[3])), imageView4);
        Button btnEnter = (Button) pageView4.findViewById(R.id.btn_enter);
        // Only the last page gets a click listener. The listener receives this activity.
        btnEnter.setOnClickListener(new IntroduceClickListener(this));
        pageViews.add(pageView4);


        pagerAdapter = new IntroducePagerAdapter(pageViews);
        // The pager and the indicator are looked up in activity_introduce, the layout that
        // getLayoutId returns.
        viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
    }

    /**
     * Serves the views already built in pageViews, so paging back to a page shows the same view
     * again rather than inflating a new one.
     */
    public class IntroducePagerAdapter extends PagerAdapter
		implements IconPagerAdapter {
        private List<View> views;

        public IntroducePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getIconResId(int index) {
			// The index maps straight onto imageResIds, so it must lie between 0 and 3.
			return imageResIds[index];
		}

		@Override
		public int getCount() {
			return imageResIds.length;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed by position from the list, not through the object passed in.
            // instantiateItem can add the same view again later.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inserted at child index 0 and returned as the page key, and
            // isViewFromObject then matches it by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

	}

	final void goToMain() {
		// finish is not called here, so this activity stays on the back stack beneath
		// MainActivity; goToLogin does the same.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	final void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_introduce;
	}
}
