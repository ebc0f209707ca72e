package com.qualatec.hexiaoyuan.controller;

import android.widget.BaseAdapter;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.view.listview.XListView;

import java.util.List;

/**
 * Paged list loading for an XListView. Pages are read from the local table first
 * (DataSource.fetchRange); once the table has no more rows, the next page comes from the server
 * (DataSource.load), which continues from the data source's page context. A pull refresh always
 * asks the server for the first page and replaces the table with it.
 * <p>
 * The loader writes into the list the adapter was built with, so both see the same rows.
 */
public class PagedLoader<T> implements XListView.XListViewListener {
    static final String TAG = PagedLoader.class.getSimpleName();

    /**
     * Rows read from the local table per page.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Where the rows come from: the local table and the server.
     */
    public interface DataSource<T> {
        /**
         * Number of rows in the local table.
         */
        int getTotalCount();

        /**
         * Rows of the local table from offset, at most limit of them. May return null.
         */
        List<T> fetchRange(long offset, long limit);

        /**
         * Asks the server for a page: the first one when isRefresh, else the one after the saved
         * page context. The answer goes to listener.
         */
        void load(LoaderListener<T> listener, boolean isRefresh);

        /**
         * Replaces the local table with the first page.
         */
        void saveRefreshed(List<T> items);

        /**
         * Adds a further page to the local table.
         */
        void saveLoaded(List<T> items);
    }

    /**
     * Answer of one DataSource.load, for a refresh as well as for a further page.
     */
    public interface LoaderListener<T> {
        void onRefreshed(List<T> items, boolean hasMore);

        void onRefreshFailed();
    }

    final DataSource<T> source;
    final XListView listView;
    final BaseAdapter adapter;
    final List<T> items;

    /**
     * What the server said last; until it answers, a further page is assumed.
     */
    boolean hasMore = true;

    public PagedLoader(DataSource<T> source, XListView listView, BaseAdapter adapter, List<T> items) {
        this.source = source;
        this.listView = listView;
        this.adapter = adapter;
        this.items = items;
        listView.setXListViewListener(this);
        reset();
    }

    /**
     * Shows the first page of the local table again, without asking the server.
     */
    public void reset() {
        items.clear();
        appendLocalPage();
        adapter.notifyDataSetChanged();
        updateLoadMore();
    }

    /**
     * Fetches the first page from the server and replaces the list with it (callers start their
     * refreshes through this name).
     */
    public void stopRefresh() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Logger.debug(TAG, "refresh from server");
        source.load(new PageListener(true), true);
    }

    @Override
    public void onLoadMore() {
        if (items.size() < source.getTotalCount()) {
            appendLocalPage();
            adapter.notifyDataSetChanged();
            listView.stopLoadMore();
            updateLoadMore();
        } else if (hasMore) {
            Logger.debug(TAG, "load more from server, have " + items.size());
            source.load(new PageListener(false), false);
        } else {
            listView.stopLoadMore();
            updateLoadMore();
        }
    }

    private void appendLocalPage() {
        List<T> page = source.fetchRange(items.size(), PAGE_SIZE);
        if (page != null) {
            items.addAll(page);
        }
    }

    private void updateLoadMore() {
        listView.setPullLoadEnable(hasMore || items.size() < source.getTotalCount());
    }

    /**
     * Takes the answer of one server load; refresh tells a first page from a further one.
     */
    class PageListener implements LoaderListener<T> {
        final boolean refresh;

        PageListener(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onRefreshed(List<T> page, boolean more) {
            hasMore = more;
            if (page != null) {
                if (refresh) {
                    items.clear();
                }
                items.addAll(page);
                if (refresh) {
                    source.saveRefreshed(page);
                } else {
                    source.saveLoaded(page);
                }
            }
            adapter.notifyDataSetChanged();
            stopListView();
            updateLoadMore();
        }

        @Override
        public void onRefreshFailed() {
            stopListView();
        }

        private void stopListView() {
            if (refresh) {
                listView.stopRefresh();
            } else {
                listView.stopLoadMore();
            }
        }
    }
}
