/*
 * Click handler for one profile plug-in row: it opens the plug-in's URL in WebActivity, with the
 * fragment's current host activity as context.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.view.View;

import com.qualatec.hexiaoyuan.jsbridge.WebActivity;
import com.qualatec.thrift.cloudcampus.UserProfilePlugIn;

class PlugInClickListener implements View.OnClickListener {
    final UserCenterFragment fragment;
    final UserProfilePlugIn plugIn;
    PlugInClickListener(UserCenterFragment fragment ,UserProfilePlugIn plugIn){
        this.fragment = fragment;
        this.plugIn = plugIn;
    }
    @Override
    public void onClick(View v) {
        WebActivity.start(fragment.getActivity(),plugIn.getPlugInUrl());
    }
}
