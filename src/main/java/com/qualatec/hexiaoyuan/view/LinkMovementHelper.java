/*
 * A movement method that maps each touch to a text offset and looks for a ClickableSpan there.
 * Only DOWN and UP on a span are consumed, and any other touch returns false so the TextView and
 * its parent still get the event.
 */
package com.qualatec.hexiaoyuan.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 链接点击：只处理落在链接上的触摸，其余交还给TextView，避免整段文字吞掉列表项的点击
 */
public class LinkMovementHelper extends LinkMovementMethod {
    /**
     * Shared stateless instance, created lazily on the first getInstance call.
     */
    private static LinkMovementHelper instance;

    public static LinkMovementHelper getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            // Moves and cancels are never consumed, so scrolling and list-item presses keep
            // working.
            return false;
        }
        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // current scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            // Clears any highlight left by an earlier DOWN so that a stale span does not stay
            // selected.
            Selection.removeSelection(buffer);
            return false;
        }
        // UP fires the first span found. DOWN only highlights that span's range, and returning
        // true for it claims the rest of the gesture.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
