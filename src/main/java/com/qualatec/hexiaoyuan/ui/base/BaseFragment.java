package com.qualatec.hexiaoyuan.ui.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import a.a.a.c_2;

import com.qualatec.common.AppContext;
import com.qualatec.common.log.Logger;

public abstract class BaseFragment extends Fragment {

	private final static String TAG = BaseFragment.class.getSimpleName();

    @Override
    public void I() {
        super.I();
        // The registration check keeps repeated calls from registering this fragment twice. It is
        // paired with the check in K.
        if(isEventBusEnabled() && !c_2.a().c(this)){
            c_2.a().a(this);
        }
    }

    @Override
    public void K() {
        super.K();
        if(isEventBusEnabled() && c_2.a().c(this)){
            c_2.a().d(this);
        }
        // Runs on every K call, whether or not event bus support is enabled.
        AppContext.getInstance().trackFragment(this);
    }

    public abstract View createView(LayoutInflater layoutInflater);


    public boolean isEventBusEnabled(){
        return false;
    }

    /**
     * 页面可见性变化时记录页面统计的开始与结束
     *
     * @param isVisibleToUser
     */
    @Override
    public void h(boolean isVisibleToUser) {
        super.h(isVisibleToUser);
        // The class simple name is the page key, so start and end pair up for each subclass.
        if (isVisibleToUser) {
            com.umeng.a.f.a(getClass().getSimpleName()); //统计页面
            Logger.d("SetUserVisibleHint","setUserVisibleHint onPageStart:  "+getClass().getSimpleName());
        } else {
            com.umeng.a.f.b(getClass().getSimpleName()); //统计页面
            Logger.d("SetUserVisibleHint","setUserVisibleHint onPageEnd:  "+getClass().getSimpleName());
        }
    }
}
