/*
 * A per-row holder that inflates a layout, tags the root view with itself, and caches child views
 * by id on first lookup. The static get reuses the holder from a recycled view and updates its
 * position. Each setter looks up the child, applies one change and returns this so calls can be
 * chained.
 */
package com.qualatec.hexiaoyuan.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 列表项的通用ViewHolder：缓存列表项里按id查找过的子View，并提供常用的设置方法
 */
public class ViewHolder {
    /**
     * Maps a view id to the child found under the root, so findViewById runs at most once per id.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final Context context;
    /**
     * Changes when get reuses this holder for another row.
     */
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        // Passing false uses parent only for layout params, and the adapter attaches the view
        // itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the root back to this holder so that get can reuse it.
        this.convertView.setTag(this);
    }

    /**
     * 取得列表项的holder：convertView为空时新建，否则复用其中的holder并更新位置
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view whose tag is not a CommonViewHolder gets a fresh inflation, and that
        // includes a plain ViewHolder built with the constructor.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null result is also stored. Because get returns null for it, the next call
            // searches again.
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * 列表项的根View
     */
    public View getView() {
        return convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // Resolves a color resource id. An unknown id throws Resources.NotFoundException.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setBackgroundColorRes(int viewId, int colorRes) {
        getView(viewId).setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 加载图片：本地路径按文件加载，其余按url加载
     */
    public ViewHolder setImage(int viewId, String pathOrUrl) {
        ImageView view = getView(viewId);
        String uri = pathOrUrl;
        if (pathOrUrl != null && pathOrUrl.startsWith("/")) {
            uri = ImageDownloader.Scheme.FILE.wrap(pathOrUrl);
        }
        ImageLoader.getInstance().displayImage(uri, view);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they also give up their space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
