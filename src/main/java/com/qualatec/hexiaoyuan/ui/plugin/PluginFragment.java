package com.qualatec.hexiaoyuan.ui.plugin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.hexiaoyuan.model.IndexedFlag;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.base.TitleBarFragment;
import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;
import com.qualatec.hexiaoyuan.view.listview.XListView;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.toast.NetworkMonitor;
import com.qualatec.toast.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Plugin tab: one card per plugin of the local plugin table (homework, notice, behaviour report,
 * score report...), with its latest content and unread count. A pull refresh, a push or
 * MainActivity asks the server for the plugin list and stores it. A tap opens the card's screen.
 */
public class PluginFragment extends TitleBarFragment implements XListView.XListViewListener {
    static final String TAG = PluginFragment.class.getSimpleName();

    private View networkBar;
    XListView listView;
    private PluginAdapter adapter;
    final List<PluginCard> cards = new ArrayList<PluginCard>();

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_plugin, null);
        networkBar = view.findViewById(R.id.plugin_network_bar);
        listView = (XListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void initViews() {
        // Same title as the tab: the stored flag picks between the two names.
        boolean rrt = (Boolean) PreferenceUtil.get(MainApplication.getContext(), "isRRT", Boolean.valueOf(false));
        setTitle(rrt ? R.string.module_rrt : R.string.module_yxyuan);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void setListeners() {
        adapter = new PluginAdapter(getActivity(), R.layout.item_plugin, cards);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new PluginItemClickListener(this));
        loadLocalCards();
        updateNetworkBar();
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are cleared by the screens the cards open, so they are read again on return.
        loadLocalCards();
    }

    /**
     * Asks the server for the plugin list; PluginListCallback stores it and shows it.
     */
    @Override
    public void onRefresh() {
        Logger.debug(TAG, "request plugin list");
        ApiClient.getInstance().sendPlugins(new PluginListCallback(this), null);
    }

    @Override
    public void onLoadMore() {
        listView.stopLoadMore();
    }

    /**
     * Shows the cards of the local plugin table and the tab's unread dot.
     */
    final void loadLocalCards() {
        if (adapter == null) {
            return;
        }
        List<PluginCard> items = DataRepository.getInstance().getPluginItems();
        cards.clear();
        boolean hasUnread = false;
        if (items != null) {
            for (PluginCard card : items) {
                // createCard gives null for a plugin type without a card.
                if (card != null) {
                    cards.add(card);
                    hasUnread |= hasNewCount(card);
                }
            }
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new IndexedFlag(1, hasUnread));
    }

    static boolean hasNewCount(PluginCard card) {
        try {
            PluginType type = PluginType.findByValue(Integer.parseInt(card.pluginId));
            return type != null && PluginHelper.hasNewCount(type);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void stopRefresh() {
        if (listView != null) {
            listView.stopRefresh();
        }
    }

    /**
     * Shows the "no network" bar while the device is offline.
     */
    public void updateNetworkBar() {
        if (networkBar != null) {
            networkBar.setVisibility(NetworkMonitor.isNetworkAvailable() ? View.GONE : View.VISIBLE);
        }
    }
}
