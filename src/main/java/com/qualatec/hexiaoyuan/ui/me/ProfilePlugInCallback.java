/*
 * Loads the profile plug-in list for UserCenterFragment and falls back to a cache. On success the
 * list, or an empty list when the server sends null, is stored in CacheManager under cacheKey and
 * then shown. On error, the list last cached under that key is shown if one exists.
 */
package com.qualatec.hexiaoyuan.ui.me;

import com.qualatec.base.CacheManager;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.thrift.cloudcampus.GetUserProfilePlugInRsp;
import com.qualatec.thrift.cloudcampus.UserProfilePlugIn;

import java.util.ArrayList;

class ProfilePlugInCallback implements ApiClient.ApiCallback<GetUserProfilePlugInRsp> {
    final UserCenterFragment fragment;
    final String cacheKey;
    ProfilePlugInCallback(UserCenterFragment fragment ,String cacheKey){
        this.fragment = fragment;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(GetUserProfilePlugInRsp rsp) {
        ArrayList<UserProfilePlugIn> plugInArrayList;
        if (rsp.getPluginList() == null) {
            plugInArrayList = new ArrayList<UserProfilePlugIn>();
        } else {
            // The cast requires the response list to be an ArrayList; caching an ArrayList lets
            // onError read the same type back.
            plugInArrayList = (ArrayList<UserProfilePlugIn>) rsp.getPluginList();
        }
        Logger.log("serMainFragment", "save onResponse rsp:" + rsp);
        // 缓存数据
        CacheManager.get(MainApplication.getInstance()).put(cacheKey, plugInArrayList);
        // 更新显示
        fragment.showProfilePlugIns(plugInArrayList);
    }

    @Override
    public void onError(String msg, int retCode) {
        // 显示buffer数据
        ArrayList<UserProfilePlugIn> cacheplugInArrayList = (ArrayList<UserProfilePlugIn>) CacheManager
                .get(MainApplication.getInstance()).getAsObject(cacheKey);
        // When nothing is cached, nothing is shown and the container keeps whatever it showed
        // before.
        if (cacheplugInArrayList != null) {
            fragment.showProfilePlugIns(cacheplugInArrayList);
        }
    }
}
