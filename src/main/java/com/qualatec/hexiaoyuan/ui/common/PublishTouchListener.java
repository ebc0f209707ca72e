/*
 * Lets the publish editor keep its touch events from its parent while a gesture lasts.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.view.MotionEvent;
import android.view.View;

import com.qualatec.hexiaoyuan.R;

class PublishTouchListener implements View.OnTouchListener {
    PublishTouchListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    final BasePublishActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.webView_publish_work) {
            // The parent is asked not to intercept from the first event, and is released on
            // ACTION_UP.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the editor's own touch handling in place.
        return false;
    }
}
