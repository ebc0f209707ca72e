/*
 * Runs when the config Observable is subscribed: it keeps only requested types that
 * ConfigUpdateManager has not loaded and, if any remain, shows a loading dialog and requests them,
 * leaving completion to ConfigLoadCallback. Otherwise it emits null and completes at once, which
 * ConfigLoadedAction treats as nothing fetched.
 */
package com.qualatec.hexiaoyuan.ui.base;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ConfigFetchOnSubscribe implements Observable.OnSubscribe<Object> {
    
    final List configs;
    
    final ConfigLoadFunc loader;
    
    ConfigFetchOnSubscribe(ConfigLoadFunc loader, List configs) {
        this.loader = loader;
        this.configs = configs;
    }
    
    @Override
    public void call(Subscriber<? super Object> subscriber) {
        fetchConfigs(subscriber);
    }
    
    public void fetchConfigs(Subscriber<? super Object> subscriber) {
        if (CollectionUtils.isNotEmpty(configs)) {
            Logger.d(BaseActivity.TAG, "need config:" + configs);
            List<RequestType> filterConfigs = new ArrayList<RequestType>();
            // The list is untyped here; its entries are treated as the RequestType values that
            // getConfigTypes returns.
            for (RequestType type : (List<RequestType>) configs) {
                if (!ConfigUpdateManager.isTypeLoaded(type)) {
                    filterConfigs.add(type);
                }
            }
            
            if (CollectionUtils.isNotEmpty(filterConfigs)) {
                Logger.d(BaseActivity.TAG, "filter config:" + filterConfigs);
                DialogManager.getInstance().showLoading("正在加载配置......", loader.activity.getSupportFragmentManager());
                ConfigUpdateManager.getInstance().requestUpdateDirect(filterConfigs,
                        new ConfigLoadCallback(this, subscriber), false);
                // Returning here keeps the subscriber open until ConfigLoadCallback emits or fails
                // it.
                return;
            } else {
                Logger.d(BaseActivity.TAG, "but all config is exist");
            }
        }
        
        // Null signals that no fetch ran, e.g. when every requested type was already loaded, so
        // onConfigLoaded is skipped.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
