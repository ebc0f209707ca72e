/*
 * View helpers: widening a view's touch target via TouchAreaExpander, appending underlined text,
 * and merging a fetched page into the list behind an XListView.
 */
package com.qualatec.hexiaoyuan.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.listview.XListView;

import java.util.List;

public class ViewUtils {
    /**
     * 扩展View的可点击区域
     *
     * @param view         需要扩展区域的View
     * @param top          向上扩展数值
     * @param bottom       向下扩展数值
     * @param left         向左扩展数值
     * @param right        向右扩展数值
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new TouchAreaExpander(view, top, bottom, left, right));
    }

    public static void appendUnderlined(TextView title, String text) {
        SpannableString content = new SpannableString(text);
        // The span covers all of the new text, and the TextView keeps its existing text with this
        // run added after it.
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(content);
    }

    /**
     * Call once per page result: both refresh indicators stop, and page 1 replaces the contents of
     * toClear while later pages append, so the adapter should be backed by toClear for the notify
     * to show the change.
     */
    public static <T> void updateList(XListView xListView, BaseAdapter listAdapter, long page, List<T> toClear, List<T> toAdd) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (page == 1) {
            toClear.clear();
        }
        toClear.addAll(toAdd);
        listAdapter.notifyDataSetChanged();
        // A full page of 20 may have more behind it; a shorter one is the last.
        if (toAdd.size() >= 20) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }

    /**
     * Same steps as updateList, typed for BaseListAdapter: page 1 resets, items append, and
     * load-more stays on only after a page of at least 20.
     */
    public static <T> void updateListWithAdapter(XListView xListView, BaseListAdapter<T> listAdapter, long page, List<T> toClear, List<T> toAdd) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (page == 1) {
            toClear.clear();
        }
        toClear.addAll(toAdd);
        listAdapter.notifyDataSetChanged();
        if (toAdd.size() >= 20) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
    }
}
