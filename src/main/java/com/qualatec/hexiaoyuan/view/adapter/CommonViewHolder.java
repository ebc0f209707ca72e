/*
 * A ViewHolder subclass adding nothing. ViewHolder.get reuses a row's tag only when it is of this
 * type.
 */
package com.qualatec.hexiaoyuan.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

/**
 * BaseListAdapter建出的holder；与ViewHolder相同，供自身已有内部类ViewHolder的适配器使用
 */
public class CommonViewHolder extends ViewHolder {

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
    }
}
