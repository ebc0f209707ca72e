/*
 * Completes the subscriber left open by ConfigFetchOnSubscribe once ConfigUpdateManager reports
 * the outcome, closing the loading dialog first in both cases.
 */
package com.qualatec.hexiaoyuan.ui.base;

import com.qualatec.hexiaoyuan.account.config.ConfigUpdateCallback;
import com.qualatec.hexiaoyuan.utils.DialogManager;

import rx.Subscriber;

class ConfigLoadCallback implements ConfigUpdateCallback {
    
    final ConfigFetchOnSubscribe fetcher;
    
    final Subscriber subscriber;
    
    ConfigLoadCallback(ConfigFetchOnSubscribe fetcher, Subscriber subscriber) {
        this.fetcher = fetcher;
        this.subscriber = subscriber;
    }
    
    @Override
    public void onSuccess() {
        DialogManager.getInstance().dismissLoading();
        // A non-null value is what makes ConfigLoadedAction call onConfigLoaded.
        subscriber.onNext(new Object());
        subscriber.onCompleted();
    }
    
    @Override
    public void onFailure() {
        DialogManager.getInstance().dismissLoading();
        // ConfigErrorAction recognizes this exact message.
        subscriber.onError(new Throwable("no config"));
    }
}
