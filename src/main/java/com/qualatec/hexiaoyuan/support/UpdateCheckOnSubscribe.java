/*
 * Runs the version check each time the Observable from UpdateManager.checkUpdate is subscribed to.
 * If UpdateManager already has an update flagged, its stored result is replayed at once. Otherwise
 * ApiClient is queried: the response goes to UpdateCheckAction and errors go to
 * ErrorFallbackAction. Both hold this object for its flags, its context and emitNoUpdate.
 */
package com.qualatec.hexiaoyuan.support;

import android.content.Context;

import com.qualatec.hexiaoyuan.net.ApiClient;

import rx.Observable;
import rx.Subscriber;

class UpdateCheckOnSubscribe implements Observable.OnSubscribe {
    
    final UpdateManager owner;
    final boolean autoDownload;
    final Context context;
    
    UpdateCheckOnSubscribe(UpdateManager owner, boolean autoDownload, Context context){
        this.owner = owner;
        this.autoDownload = autoDownload;
        this.context = context;
    }
    
    @Override
    public void call(Object t) {
        Subscriber<? super UpdateManager.UpdateResult> subscriber = (Subscriber<? super UpdateManager.UpdateResult>)t;
        checkVersion(subscriber);
    }
    
    @SuppressWarnings("unchecked")
    public void checkVersion(final Subscriber<? super UpdateManager.UpdateResult> subscriber) {
        if (owner.hasUpdate) {
            subscriber.onNext(owner.updateInfo);
            subscriber.onCompleted();
        } else {
            ApiClient.getInstance().requestCheckVersionUpdate()
                   .subscribe(new UpdateCheckAction(this, (Subscriber<? super UpdateManager.UpdateResult>) subscriber), 
                              new ErrorFallbackAction(this, subscriber));
        }
    }
    
    final void emitNoUpdate(final Subscriber<? super UpdateManager.UpdateResult> subscriber){
        owner.hasUpdate = false;
        // A missing update is signalled by a null item followed by completion, so subscribers must
        // handle a null UpdateResult.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
    
}
