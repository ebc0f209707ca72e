/*
 * Role-switch screen that lists the account's users from AccountManager in an XListView through
 * SwitchUserAdapter. When the list is null, no adapter is set and the list stays empty. switchUser
 * asks AccountManager to change to a user id and reports the result to SwitchUserCallback.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.AppContext;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.hexiaoyuan.view.listview.XListView;

import java.util.HashSet;
import java.util.List;

public class SwitchUserActivity extends TitleBarActivity {
    public static final String TAG =  SwitchUserActivity.class.getSimpleName();
    @ViewInject(R.id.list_choose_class)
    private XListView userListView;

    BaseAdapter adapter;
    @Override
    public void setupTitle() {
        setLeftIcon(R.drawable.ic_titlebar_back);
        setTitleText("角色切换");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        List<AccountUserData> users = AccountManager.getInstance().getUserInfoList();

        // Empty raw set handed to the adapter together with the user list.
        HashSet set = new HashSet<>();
        if(users != null) {
            this.adapter =  new SwitchUserAdapter(this, AppContext.getContext(),R.layout.sticth_user_item, users, set);
            this.userListView.setAdapter(adapter);
            // Loading, pull-up loading and pull-to-refresh are disabled because the list shows a
            // fixed local list.
            this.userListView.setAutoLoadEnable(false);
            this.userListView.setPullLoadEnable(false);
            this.userListView.setPullRefreshEnable(false);
            // The default divider is removed; a 1-pixel footer view in the line color closes the
            // list instead.
            this.userListView.setDivider(null);

            View splitter = new View(this);
            splitter.setBackgroundColor(ResourceUtils.getColor(R.color.line_background));
            splitter.setMinimumHeight(1);
            this.userListView.addFooterView(splitter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_class;
    }

    void switchUser(long userId){
            // SwitchUserCallback receives this activity to handle the switch result.
            AccountManager.getInstance().switchUser(new SwitchUserCallback(this), userId);
    }
}
