/*
 * Click handler that logs the tap and opens MineMessageActivity from the class feed fragment. The
 * fragment's activity supplies the intent's context, and the fragment starts the activity.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import android.content.Intent;
import android.view.View;

import com.qualatec.common.log.Logger;

class GoToMyFeedClickListener implements View.OnClickListener {

    final ClassFeedFragment fragment;

    GoToMyFeedClickListener(ClassFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log(ClassFeedFragment.TAG, "go to my feed");
        // Opens the user's own message list, started through the fragment.
        Intent intent = new Intent(fragment.getActivity(), MineMessageActivity.class);
        fragment.startActivity(intent);
    }
}
