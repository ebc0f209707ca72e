/*
 * Click handler that reloads the current page, or loads the activity's errorUrl when the web view
 * has no URL yet. It then hides the activity's error view.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import android.view.View;

import com.qualatec.common.log.Logger;

class ReloadClickListener implements View.OnClickListener {
    final WebActivity activity;

    ReloadClickListener(WebActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(WebActivity.TAG, "reload: " + activity.webView.getUrl());
        if (activity.webView.getUrl() == null)
            activity.webView.loadUrl(activity.errorUrl);
        else
            activity.webView.reload();
        // The error view is hidden right away, before the reload or load finishes.
        activity.errorView.setVisibility(View.GONE);
    }
}
