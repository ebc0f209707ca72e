/*
 * Rx subscriber that adds 2 to the activity's progress counter for each emitted item and shows it
 * on the web view's progress bar. onNext casts each item to Long.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import rx.Subscriber;

class ProgressUpdater extends Subscriber {
    final WebActivity activity;

    ProgressUpdater(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        incrementProgress((Long) o);
    }

    public void incrementProgress(Long n) {
        activity.progress += 2;
        // The counter keeps growing but the bar is capped: a counter of 898 becomes 900, and the
        // next 902 still shows as 900.
        activity.webView.getProgressBar().setProgress(Math.min(900, activity.progress));
    }
}
