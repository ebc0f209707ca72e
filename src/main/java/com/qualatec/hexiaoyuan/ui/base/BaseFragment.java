package com.qualatec.hexiaoyuan.ui.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.qualatec.base.AppContext;
import com.qualatec.common.log.Logger;

public abstract class BaseFragment extends Fragment {

	private final static String TAG = BaseFragment.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        // The registration check keeps repeated calls from registering this fragment twice. It is
        // paired with the check in onPause.
        if(isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isEventBusEnabled() && EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Runs on every onPause call, whether or not event bus support is enabled.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The class simple name is the page key, so start and end pair up for each subclass.
        if (isVisibleToUser) {
            com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
            Logger.d("SetUserVisibleHint","setUserVisibleHint onPageStart:  "+getClass().getSimpleName());
        } else {
            com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName()); //统计页面
            Logger.d("SetUserVisibleHint","setUserVisibleHint onPageEnd:  "+getClass().getSimpleName());
        }
    }
}
