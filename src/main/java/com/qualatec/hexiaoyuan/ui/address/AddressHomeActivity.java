/*
 * Hosts the address screen as a two-tab pager. initData lists the page classes and hands them to a
 * BehaviorPageManager, and initViews attaches a pager adapter that pulls each page's root view
 * from that manager by position. The tab indicator follows the pager and reports selections to
 * AddressPageChangeListener, which writes currentPage back here. Each time the activity resumes,
 * the contacts page at index 0 reloads its data.
 */
package com.qualatec.hexiaoyuan.ui.address;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.behavior.page.BehaviorPage;
import com.qualatec.hexiaoyuan.module.behavior.page.BehaviorPageManager;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.PagerTab;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.util.ArrayList;
import java.util.List;

public class AddressHomeActivity extends TitleBarActivity {
    /**
     * The array length sets the pager's page count, and title i labels the page built from
     * pageClasses entry i, so both lists must keep the same order and size.
     */
    private String[] tabTitles = {"最近通话", "通讯录"};

    @ViewInject(R.id.vPager_activity_address_content)
    private ViewPager viewPager;

    @ViewInject(R.id.indicator)
    PagerTab tabIndicator;

    private List<Class> pageClasses = new ArrayList<Class>();
    private BehaviorPageManager<BehaviorPage> pages;
    /**
     * Tab highlighted when the views are set up; AddressPageChangeListener overwrites it on each
     * selection.
     */
    int currentPage = 0;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.address_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_home;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Order matters: getContactsPage expects the contacts page at index 0.
        pageClasses.add(AddressContactsPage.class);
        pageClasses.add(InstitutionPage.class);

        pages = new BehaviorPageManager<BehaviorPage>(this, pageClasses);
    }

    @Override
    public void initViews() {
        viewPager.setAdapter(new AddressPagerAdapter());
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setCurrentItem(currentPage);
        tabIndicator.setOnPageChangeListener(new AddressPageChangeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pages is assigned in initData, so this relies on initData having run; the null check
        // covers a page 0 that is not an AddressContactsPage.
        if(getContactsPage() != null)
        	getContactsPage().loadContacts();
    }
    
    /**
     * Returns null instead of failing the cast when index 0 holds another page type.
     */
    private AddressContactsPage getContactsPage() {
    	BehaviorPage page = pages.getPage(0);
    	return page instanceof AddressContactsPage ? (AddressContactsPage)page : null;
    }

    @Override
    public List<RequestType> getConfigTypes() {
        // A fresh list on each call, holding the single request type this screen declares.
        List<RequestType> list = new ArrayList<RequestType>();
        list.add(RequestType.UpdateAddressBook);
        return list;
    }

    private class AddressPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the root view itself as the page key, so an identity
            // comparison matches a view to its page.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; instantiateItem fetches the root from pages again by
            // position.
            container.removeView(pages.getPage(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            pages.getPage(position);
            View root = pages.getPage(position).getRootView();
            container.addView(root);
            return root;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
