/*
 * Handles the reply to the amusement-list request for the class feed fragment, writing straight
 * into the fragment's shared banner list, adapter and pager. On success only the first amusement
 * item is kept, as the single banner. On error the banner area is hidden when no banners were
 * loaded before; otherwise the indicator is refreshed for the banners already shown.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.view.View;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetMyAmusementListRsp;

class AmusementListResponseListener implements ApiClient.ApiCallback<GetMyAmusementListRsp> {

    final ClassFeedFragment fragment;

    AmusementListResponseListener(ClassFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(GetMyAmusementListRsp msg) {
        Logger.log(ClassFeedFragment.TAG, "amusement success");
        Logger.log(ClassFeedFragment.TAG, msg + "");
        // A null reply or an empty list returns early and leaves any previously shown banners
        // untouched.
        if (msg == null || msg.amusementList == null || msg.amusementList.isEmpty()) {
            return;
        }
        fragment.bannerLayout.setVisibility(View.VISIBLE);
        fragment.banners.clear();
        fragment.banners.add(msg.amusementList.get(0));
        if (fragment.banners == null) {
            return;
        }
        fragment.bannerLayout.setVisibility(View.VISIBLE);
        fragment.updateIndicatorVisibility(fragment.banners);
        fragment.bannerAdapter.setData(fragment.banners);
        // Selects position banners.size() * 1000 / 2, which is 1 * 1000 / 2 = 500 for the single
        // banner kept here.
        fragment.bannerPager.setCurrentItem(fragment.banners.size() * 1000 / 2);
        fragment.bannerPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onError(String err, int retCode) {
        Logger.log(ClassFeedFragment.TAG, "retCode : " + retCode);
        if (fragment.banners != null) {
            if (fragment.banners.size() == 0) {
                fragment.bannerLayout.setVisibility(View.GONE);
            } else {
                fragment.updateIndicatorVisibility(fragment.banners);
            }
        }
    }
}
