/*
 * Keeps LoginActivity's avatar pager and its login form in step. Every scroll frame asks the
 * activity to re-transform its pages. Selecting the page of a previously used account fills the
 * username field from it.
 */
package com.qualatec.hexiaoyuan.ui;

import android.support.v4.view.ViewPager;

import com.qualatec.common.util.CollectionUtils;

/**
 * Avatar slide-items adapter page change listener
 */
class LoginPageChangeListener implements ViewPager.OnPageChangeListener {
    final LoginActivity activity;
    LoginPageChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        activity.transformPages();
    }

    @Override
    public void onPageSelected(int i) {

        // Positions outside the current list are ignored, since the list can shrink when the
        // new-account placeholder is removed.
        if (i < activity.avatarItems.size()) {
            LoginActivity.AvatarItem avatarItem = activity.avatarItems.get(i);

            if (!CollectionUtils.isEmpty(avatarItem)) {
                if (!avatarItem.equals(activity.newAccountItem)) {
                    // 是曾经登录过了的, 自动填上
                    if(activity.avatarItems.contains(activity.newAccountItem)){
                    	activity.avatarItems.remove(activity.newAccountItem);
                    	activity.avatarAdapter.notifyDataSetChanged();
                    }
                    activity.usernameEdit.setText(avatarItem.accountName);

                    // Focus goes to the password field when a saved name was filled in, otherwise
                    // back to the username field.
                    if (CollectionUtils.isNotEmpty(avatarItem.accountName)) {
                        activity.passwordEdit.requestFocus();
                    } else {
                        activity.usernameEdit.requestFocus();
                    }

                    // The index is looked up again because removing the placeholder can shift
                    // positions, e.g. if the placeholder sat at 0 and the account at 1, the
                    // account is now at 0.
                    activity.updateArrowVisibility(activity.avatarItems.indexOf(avatarItem));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
