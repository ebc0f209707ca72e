/*
 * A generic BaseAdapter over a list. getView gets a holder from ViewHolder.get and then calls a
 * chain of overridable binding methods, so a subclass overrides whichever link it wants.
 */
package com.qualatec.hexiaoyuan.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每项按layoutId建View，交给子类绑定数据。
 * 子类覆盖convert、bindItem或bindView中的一个来绑定列表项。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    protected List<T> items;
    protected int layoutId;

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * 换成新的数据并刷新列表
     */
    public void updateData(List<T> items) {
        // Stores the given reference itself, so later changes to that list show up after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * The chain runs convert, then bindItem, then bindView(ViewHolder), then
     * bindView(CommonViewHolder). Overriding any link without calling super stops the chain there.
     */
    protected void convert(ViewHolder holder, T item) {
        bindItem(holder, item);
    }

    protected void bindItem(ViewHolder holder, T item) {
        bindView(holder, item);
    }

    protected void bindView(ViewHolder holder, T item) {
        // The cast holds because ViewHolder.get only ever returns CommonViewHolder instances.
        bindView((CommonViewHolder) holder, item);
    }

    protected void bindView(CommonViewHolder holder, T item) {
    }
}
