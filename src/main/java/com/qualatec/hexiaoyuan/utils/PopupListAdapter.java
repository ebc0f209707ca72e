/*
 * List adapter for PopupUtils.showListPopup: the base adapter holds the row layout and data, and
 * each row is bound by handing its ViewHolder and item to the caller's onBindItem.
 */
package com.qualatec.hexiaoyuan.utils;

import android.content.Context;

import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;

final class PopupListAdapter extends BaseListAdapter {
    final PopupUtils.PopupListListener listener;

    PopupListAdapter(Context context, int lResId, List list, PopupUtils.PopupListListener listener) {
        super(context, lResId, list);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, Object t) {
        listener.onBindItem(holder, t);
    }
}
