/*
 * Generic list adapter that leaves row binding to its owning BaseClassInfoActivity, so each
 * activity subclass decides how an item fills the row layout.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Context;

import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;

class DelegatingHomeworkAdapter extends BaseListAdapter {
    final BaseClassInfoActivity owner;

    DelegatingHomeworkAdapter(BaseClassInfoActivity activity, Context context, int layout, List data) {
        super(context, layout, data);
        this.owner = activity;
    }

    @Override
    protected void bindItem(ViewHolder holder, Object item) {
        owner.bindItem(holder, item);
    }
}
