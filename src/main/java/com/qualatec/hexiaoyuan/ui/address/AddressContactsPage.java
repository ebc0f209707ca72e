/*
 * Shows the recent-contacts tab. The page inflates a list layout, binds a ContactsAdapter to a
 * list it owns, and subscribes to AddressRepository's recent-contacts stream. Results come back
 * through ContactsLoadAction, which calls showContacts to refill and reveal the list, or through
 * ContactsErrorAction, which calls showEmptyView to swap the list for the empty text. Each row
 * gets two listeners: the icon dials the contact and the row opens the contact's profile.
 * loadContacts can be called again to refresh, as AddressHomeActivity does on resume.
 */
package com.qualatec.hexiaoyuan.ui.address;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.DateUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.behavior.page.BehaviorPage;
import com.qualatec.hexiaoyuan.ui.address.bean.ContactsBean;
import com.qualatec.hexiaoyuan.ui.address.data.AddressRepository;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.hexiaoyuan.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AddressContactsPage extends BehaviorPage<AddressHomeActivity> {
    /**
     * Package-visible so ContactCallClickListener can log under the same tag.
     */
    static final String TAG = AddressContactsPage.class.getSimpleName();

    private ArrayList<ContactsBean> contacts;
    private ContactsAdapter adapter;
    private XListView listView;

    private TextView emptyView;

    public AddressContactsPage(Context context, int parentId) {
        super(context, parentId);
    }

    @Override
    public View createRootView() {
        return View.inflate(context, R.layout.address_contacts_record, null);
    }

    @Override
    public void initPage() {
        // Created once here; showContacts later clears and refills this same object instead of
        // assigning a new list.
        contacts = new ArrayList<ContactsBean>();

        listView = (XListView) rootView.findViewById(R.id.contacts_list);
        emptyView = (TextView) rootView.findViewById(R.id.contacts_empty_image_view);
        // Both pull gestures are turned off, so a call to loadContacts is the only way the rows
        // change.
        listView.setPullRefreshEnable(false);  
        listView.setPullLoadEnable(false);

        adapter = new ContactsAdapter(context, R.layout.item_contacts_layout, contacts);
        listView.setAdapter(adapter);
        loadContacts();
    }

    public void loadContacts() {
        AddressRepository.getInstance()
                .getRecentContacts()
                .subscribe(new ContactsLoadAction(this), new ContactsErrorAction(this));
    }

    protected class ContactsAdapter extends BaseListAdapter<ContactsBean> {
        // Lets the item click listeners reach the owning page.
        final AddressContactsPage page = AddressContactsPage.this;

        public ContactsAdapter(Context context, int layout_resid,
                               List<ContactsBean> items) {
            super(context, layout_resid, items);
        }

        @Override
        protected void convert(ViewHolder holder, ContactsBean item) {
            holder.setText(R.id.item_contacts_user_name, item.userName);
            // The time is divided by 1000 with long division before formatting, so 1999 becomes 1
            // and the remainder is dropped.
            holder.setText(R.id.item_contacts_call_time, DateUtils.formatTime(item.time / 1000L));
            holder.setOnClickListener(R.id.item_contact_icon, new ContactCallClickListener(this, item));
            holder.setOnClickListener(R.id.item_contact_layout, new ContactProfileClickListener(this, item));
        }
    }

    /**
     * An empty result still shows the list and hides the empty view; the empty text appears only
     * through showEmptyView.
     */
    protected void showContacts(List<ContactsBean> _contacts) {
        contacts.clear();
        contacts.addAll(_contacts);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    final void showEmptyView() {
        Logger.d(TAG, "showEmptyView");
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
