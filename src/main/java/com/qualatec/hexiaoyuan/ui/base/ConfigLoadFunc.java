/*
 * flatMap step of the config chain: it turns the list from getConfigTypes into an Observable
 * backed by ConfigFetchOnSubscribe, so no fetch starts before subscription.
 */
package com.qualatec.hexiaoyuan.ui.base;

import com.qualatec.thrift.cloudcampus.RequestType;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class ConfigLoadFunc implements Func1<List<RequestType>, Observable<?>> {
    
    /**
     * Kept so the fetcher can reach the activity's support FragmentManager for the loading dialog.
     */
    final BaseActivity activity;
    
    ConfigLoadFunc(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public Observable<?> call(List<RequestType> configTypes) {
        return createConfigObservable(configTypes);
    }
    
    public Observable<?> createConfigObservable(List<RequestType> configs) {
        final ConfigFetchOnSubscribe subscribe = new ConfigFetchOnSubscribe(this, configs);
        return Observable.create(subscribe);
    }
}
