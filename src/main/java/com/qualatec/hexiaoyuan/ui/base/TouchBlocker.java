/*
 * Consumes every touch event it receives, so the ViewPager it is attached to never handles swipes
 * itself.
 */
package com.qualatec.hexiaoyuan.ui.base;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    
    final ClassFeedbackActivity feedbackActivity;
    
    TouchBlocker(ClassFeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }
    
    //屏蔽viewpage的滑动
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
