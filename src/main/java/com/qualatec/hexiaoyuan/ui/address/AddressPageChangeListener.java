/*
 * Keeps the activity's selected-tab index and its tab indicator in step: on each page selection it
 * stores the position in currentPage and highlights that tab. Both scroll callbacks do nothing.
 */
package com.qualatec.hexiaoyuan.ui.address;

import com.qualatec.hexiaoyuan.view.LazyViewPager;

class AddressPageChangeListener implements LazyViewPager.OnPageChangeListener {
    final AddressHomeActivity owner;

    AddressPageChangeListener(AddressHomeActivity paramAddressHomeActivity) {
        this.owner = paramAddressHomeActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.owner.currentPage = position;
        this.owner.tabIndicator.setCurrentItem(this.owner.currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
