/*
 * Shows the institution tab, reusing the contacts page's layout and view ids. loadInstitutions
 * subscribes to AddressBookCache's group-name stream and maps each name list through
 * InstitutionMapFunc into InstitutionItem rows. The rows reach InstitutionLoadAction, or on
 * failure InstitutionErrorAction is called instead. These call showInstitutions or showEmptyView,
 * which either refill the adapter's list or swap in the empty text. Tapping a row opens the
 * address list for that institution's name.
 */
package com.qualatec.hexiaoyuan.ui.address;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.module.behavior.page.BehaviorPage;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.hexiaoyuan.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class InstitutionPage extends BehaviorPage<AddressHomeActivity> {
	private static final String TAG = InstitutionPage.class.getSimpleName();

	/**
	 * Holds only a display name, which is also the value passed on when the row is tapped.
	 */
	static class InstitutionItem {
		public InstitutionItem(String name) {
			this.name = name;
		}
		String name;
	}

	private List<InstitutionItem> institutions = null;
	private InstitutionAdapter adapter;
	private XListView listView;

	private TextView emptyView;

	public InstitutionPage(Context context, int parentId) {
		super(context, parentId);
	}

	@Override
	public View createRootView() {
		return View.inflate(context,
				R.layout.address_contacts_record, null);
	}

	@Override
	public void initPage() {
		// This same list object is given to the adapter below and is later cleared and refilled by
		// showInstitutions.
		institutions = new ArrayList<InstitutionItem>();

		listView = (XListView) rootView.findViewById(R.id.contacts_list);
		emptyView = (TextView) rootView
				.findViewById(R.id.contacts_empty_image_view);
        // Pull gestures are disabled, so loadInstitutions is the only source of new rows.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

		adapter = new InstitutionAdapter(context,
				R.layout.item_address_book_institution, institutions);
		listView.setAdapter(adapter);

		loadInstitutions();
	}

	public void loadInstitutions() {
		AddressBookCache.getInstance()
				.observeGroupNames()
				.map(new InstitutionMapFunc(this))
				.subscribe(new InstitutionLoadAction(this),
						new InstitutionErrorAction(this));
	}

	/**
	 * Keeps input order and duplicates, one item per name. An empty list gives an empty result,
	 * and a null list would throw at the loop.
	 */
	final List<InstitutionItem> toItems(List<String> paramList) {
		List<InstitutionItem> items = new ArrayList<InstitutionItem>();
		for (String name : paramList) {
			items.add(new InstitutionItem(name));
		}
		return items;
	};

	/**
	 * An empty items list still shows the list view, just with no rows.
	 */
	final void showInstitutions(List<InstitutionItem> items) {
		institutions.clear();
		institutions.addAll(items);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	final void showEmptyView() {
		Logger.d(TAG, "showEmptyView");
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	protected class InstitutionAdapter extends BaseListAdapter<InstitutionItem> {
		// Lets the item click listener reach the owning page.
		final InstitutionPage page = InstitutionPage.this;

		public InstitutionAdapter(Context context, int layout_resid,
				List<InstitutionItem> items) {
			super(context, layout_resid, items);
		}

		@Override
		protected void convert(ViewHolder holder, InstitutionItem item) {
			holder.setText(R.id.item_institution_name, item.name);

			holder.setOnClickListener(R.id.item_institution_layout,
					new InstitutionClickListener(this, item));

		}
	}
}
