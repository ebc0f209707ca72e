/*
 * Widens a view's touch target by giving its parent a TouchDelegate; ViewUtils.expandTouchArea
 * posts it on the parent, so bounds are read when it runs, not at call time.
 */
package com.qualatec.hexiaoyuan.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaExpander implements Runnable {
    final View view;
    final int topExpand;
    final int bottomExpand;
    final int leftExpand;
    final int rightExpand;

    TouchAreaExpander(View view, int topExpand, int bottomExpand, int leftExpand, int rightExpand) {
        this.view = view;
        this.topExpand = topExpand;
        this.bottomExpand = bottomExpand;
        this.leftExpand = leftExpand;
        this.rightExpand = rightExpand;
    }

    @Override
    public void run() {
        Rect bounds = new Rect();
        view.setEnabled(true);
        view.getHitRect(bounds);
        // Bounds are in parent coordinates: a hit rect of (10,10,50,50) with 20 on each side
        // becomes (-10,-10,70,70).
        bounds.top -= topExpand;
        bounds.bottom += bottomExpand;
        bounds.left -= leftExpand;
        bounds.right += rightExpand;
        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        // A view holds a single TouchDelegate, so this replaces any delegate set earlier on the
        // same parent.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
