/*
 * Decides whether each row is a header or an item by checking sectionPositions, and inflates the
 * matching layout. When registered as the list's scroll listener, it forwards the first visible
 * position to PinnedHeaderListView. That list calls back getPinnedHeaderState and bindHeaderView
 * to show the floating header.
 */
package com.qualatec.hexiaoyuan.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qualatec.hexiaoyuan.view.listfilter.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分组标题的列表适配器：sectionPositions中的位置是标题行(类型1)，其余是内容行(类型0)。
 * 作为滚动监听时，随滚动更新PinnedHeaderListView顶部固定的标题。
 */
public abstract class SectionListAdapter<T> extends BaseListAdapter<T> implements AbsListView.OnScrollListener {
    protected ArrayList<Integer> sectionPositions;

    public SectionListAdapter(Context context, List<T> items, ArrayList<Integer> sectionPositions) {
        // The layout id is 0 because getView here picks a layout per row and never uses it.
        super(context, 0, items);
        this.sectionPositions = sectionPositions;
    }

    protected abstract int getItemLayoutId();

    protected abstract int getHeaderLayoutId();

    /**
     * 位置所在分组的标题行位置
     */
    protected abstract int getSectionForPosition(int position);

    /**
     * 把position所在分组的标题绑定到固定标题view上
     */
    public abstract void bindHeaderView(View view, int position);

    protected abstract void bindItemView(ViewHolder holder, T item);

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // contains scans the list on every call. With sections [0, 4], position 4 is type 1 and
        // position 3 is type 0.
        return sectionPositions != null && sectionPositions.contains(position) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = getItemViewType(position) == 0 ? getItemLayoutId() : getHeaderLayoutId();
        // ListView recycles views per view type, so convertView always comes from a row of the
        // same type.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layout, position);
        // Header and item rows both pass through bindItemView, so implementations branch on
        // getItemViewType or on the item.
        bindItemView(holder, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Does nothing unless this adapter is set as the list's scroll listener and the list is a
        // PinnedHeaderListView.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * 固定标题的状态：没有内容时隐藏，下一行是标题行时被它推上去，否则固定显示
     */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PinnedHeaderListView.PINNED_HEADER_GONE;
        }
        // If the row below the first visible one starts a section, the header gets pushed up. With
        // sections [0, 4] and first visible 3, the result is PUSHED_UP.
        if (sectionPositions != null && sectionPositions.contains(position + 1)) {
            return PinnedHeaderListView.PINNED_HEADER_PUSHED_UP;
        }
        return PinnedHeaderListView.PINNED_HEADER_VISIBLE;
    }
}
