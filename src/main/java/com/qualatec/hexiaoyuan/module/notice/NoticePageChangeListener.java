/*
 * Keeps NoticeActivity's currentPage in step with the pager and refreshes the page fragment that
 * becomes selected.
 */
package com.qualatec.hexiaoyuan.module.notice;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.view.LazyViewPager;

class NoticePageChangeListener implements LazyViewPager.OnPageChangeListener {
    final NoticeActivity activity;
    NoticePageChangeListener(NoticeActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is set before the lookup, which uses it as the index.
        activity.currentPage = position;
        // A position that has no fragment yet is skipped.
        if (CollectionUtils.isNotNull(activity.pageFragments.get(activity.currentPage))) {
            activity.pageFragments.get(activity.currentPage).refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
