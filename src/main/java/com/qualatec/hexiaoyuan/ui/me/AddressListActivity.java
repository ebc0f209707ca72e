/*
 * Lists the contacts of one address-book group, passed in the intent, as an alphabetical list with
 * a pinned header, an index bar and a preview view. initViews first calls initListView, which
 * wires the adapter and index bar to the shared lists persons, sectionPositions and sectionNames.
 * It then fills those lists in place through buildSections, using the group's people from
 * AddressBookCache. buildSections sorts the people by spell, drops those without a name, and
 * inserts one header PersonBean each time the first letter of pinYinName changes, recording each
 * header's index. The adapter binds view type 0 as a person row with click listeners and any other
 * type as a letter header.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.account.config.type.PersonBean;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.adapter.SectionListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.hexiaoyuan.view.listfilter.IndexBarView;
import com.qualatec.hexiaoyuan.view.listfilter.PinnedHeaderListView;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AddressListActivity extends TitleBarActivity
{
    /**
     * 排序
     */
    private class PersonSpellComparator implements java.util.Comparator
    {
        private Comparator collator;

        private PersonSpellComparator()
        {
            collator = Collator.getInstance(Locale.CHINA);
        }

        @Override
        public int compare(Object o1, Object o2)
        {

            return compareSpell((PersonBean) o1, (PersonBean) o2);
        }

        public int compareSpell(PersonBean person1, PersonBean person2)
        {
            return person1.spell.compareTo(person2.spell);
        }
    }

    /**
     * Indices in persons at which header beans sit, for example [0, 2] for the list A, an, B, bo.
     */
    private ArrayList<Integer> sectionPositions;
    /**
     * Mixes people with inserted header beans; the adapter holds this same list object, so it is
     * changed in place and never replaced.
     */
    private ArrayList<PersonBean> persons;
    /**
     * Names passed to the index bar together with sectionPositions.
     */
    private ArrayList<String> sectionNames;
    private String groupName;

    @ViewInject(R.id.list_address)
    private PinnedHeaderListView addressListView;

    @ViewInject(R.id.ll_address_isEmpty)
    private View emptyView;

    private PersonAddressAdapter adapter;

    private IndexBarView indexBarView;

    static final String TAG = AddressListActivity.class.getSimpleName();

    @Override
    public void initData(Bundle bundle)
    {
        sectionPositions = new ArrayList<Integer>();
        persons = new ArrayList<PersonBean>();
        sectionNames = new ArrayList<String>();
        groupName = getIntent().getStringExtra("groupName");
    }

    @Override
    public void setupTitle()
    {
        setLeftIcon(R.drawable.ic_titlebar_back);
        setTitleText(groupName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initViews()
    {
        // This must run before buildSections, which calls notifyDataSetChanged on the adapter
        // created here; otherwise adapter would still be null.
        initListView();

        // Without a group name nothing is loaded and the list stays empty.
        if(groupName != null)
        {
            //查找某组的人员信息
            List<PersonBean> personBeanList = AddressBookCache.getInstance().findPersonsByGroup(groupName);

            buildSections(personBeanList);
        }
    }

    /**
     * 创建列表头部，然后传递给adapter
     *
     * @param personBeans
     */
    public void buildSections(List<PersonBean> personBeans)
    {
        persons.clear();
        sectionPositions.clear();
        persons.addAll(personBeans);
        // 分组前排序
        Collections.sort(persons, new PersonSpellComparator());
        // After a removal, i is stepped back so the element that shifted into slot i is checked
        // too; for example, nameless people at indices 2 and 3 are both removed.
        for (int i = 0; i < persons.size(); i++)
        {
            if (persons.get(i).name == null || "".equals(persons.get(i).name))
            {
                persons.remove(i);
                i--;
            }
        }

        // Worked example: the people an, bo, bai give count 3. At i=0, get(0) gives "A", a new
        // header is inserted at 0 and to becomes 1. At i=1, get(2)=bo gives "B", a header is
        // inserted at 2 and to becomes 2. At i=2, get(4)=bai is also "B", so nothing is inserted.
        // The result is A, an, B, bo, bai with sectionPositions [0, 2].
        String preLabel = "";
        int to = 0;
        String curLabel = "";
        int count = persons.size();
        // count is fixed before the loop, so inserted headers do not lengthen it, and i + to skips
        // past the headers inserted so far.
        for (int i = 0; i < count; ++i)
        {
            curLabel = persons.get(i + to).pinYinName;
            // An empty pinYinName yields the section "", which matches the initial preLabel, so
            // such rows at the start of the list get no header.
            String curSection = curLabel.length() > 0 ? curLabel.substring(0, 1).toUpperCase(Locale.US) : "";
            sectionNames.add(persons.get(i).name);

            if (!preLabel.equals(curSection))
            {
                preLabel = curSection;
                PersonBean persons = new PersonBean();
                persons.name = curSection;
                persons.pinYinName = curSection;
                this.persons.add(i + to, persons);
                sectionPositions.add(this.persons.indexOf(persons));

                sectionNames.add(i + to, persons.name);

                to++;
            }
        }
        // The adapter reads the same persons and sectionPositions lists, so notifying it is enough
        // to show the new rows.
        adapter.notifyDataSetChanged();
    }

    private void initListView()
    {
        // The adapter is given the list objects that buildSections later fills.
        adapter = new PersonAddressAdapter(AddressListActivity.this, persons, sectionPositions);
        addressListView.setAdapter(adapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View pinnedHeader = inflater.inflate(R.layout.pager_behavior_nav, addressListView, false);

        addressListView.setPinnedHeaderView(pinnedHeader);

        indexBarView = (IndexBarView) inflater.inflate(R.layout.indexbar_view, addressListView, false);
        // The index bar gets the same sectionNames and sectionPositions lists that buildSections
        // fills afterwards.
        indexBarView.init(addressListView, sectionNames, sectionPositions);
        addressListView.setIndexBarView(indexBarView);

        View previewView = inflater.inflate(R.layout.indexbar_preview_view, addressListView, false);
        addressListView.setPreviewView(previewView);
        // The adapter also serves as the list's scroll listener.
        addressListView.setOnScrollListener(adapter);
        addressListView.setDivider(null);
    }

    /**
     * Opens the profile for userId, then reports the avatar-tap event.
     */
    void openGroupDetail(String userId)
    {
        ActivityLauncher.startUserProfile(this, userId);
        ReportEvent.ADDRESS_ITEM_AVATAR.report();
    }

    @Override
    public List<RequestType> getConfigTypes() {
        // Returns a one-element list naming the address-book update request type.
        List<RequestType> configTypes = new ArrayList<>();
        configTypes.add(RequestType.UpdateAddressBook);
        return configTypes;
    };

    class PersonAddressAdapter extends SectionListAdapter<PersonBean>
    {
        final AddressListActivity outer = AddressListActivity.this;

        public PersonAddressAdapter(Context context, List<PersonBean> persons, ArrayList<Integer> sectionPositions)
        {
            super(context, persons, sectionPositions);
        }

        @Override
        protected int getItemLayoutId()
        {
            return R.layout.item_address_list;
        }

        @Override
        protected int getHeaderLayoutId()
        {
            return R.layout.pager_behavior_nav;
        }

        @Override
        protected int getSectionForPosition(int position)
        {
            String personName;
            // Finds the header row whose name is the first letter of this row's pinYinName. A row
            // with an empty name or pinYinName, or one with no matching header, falls back to position 0.
            if (CollectionUtils.isNotEmpty(items.get(position).name) && CollectionUtils.isNotEmpty(items.get(position).pinYinName))
            {
                personName = items.get(position).pinYinName.substring(0, 1).toUpperCase(Locale.US);
                for (PersonBean p : items)
                {
                    if (p.name.equals(personName))
                    {
                        return items.indexOf(p);
                    }
                }
            }

            return 0;

        }

        @Override
        public void bindHeaderView(View view, int position)
        {
            // The header text comes from the section's header bean; for example, a row "bo"
            // resolves to header "B" at index 2 of A, an, B, bo.
            PersonBean persons = getItem(getSectionForPosition(position));
            TextView textView = (TextView) view;
            textView.setText(persons.name);
        }

        @Override
        protected void bindItemView(ViewHolder holder, PersonBean person)
        {

            // View type 0 is a person row, which gets its name and its name and phone click
            // listeners; any other type is a header whose name is its letter.
            if (getItemViewType(holder.getPosition()) == 0)
            {
                holder.setText(R.id.tv_address_name, person.name);
                holder.setOnClickListener(R.id.rl_address_name, new AddressItemClickListener(this, person));
                holder.setOnClickListener(R.id.item_address_list_phone_icon, new AddressTelClickListener(this, person));
            } else
            {
                holder.setText(R.id.row_title, person.name);
            }
        }

    }
}
