/*
 * Keeps the publish screen's page indicator on the page the pager selects; scroll progress and
 * scroll state changes are ignored.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FeedPublishActivity owner;

    PageChangeListener(FeedPublishActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        owner.pageIndicator.setCurrentItem(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
