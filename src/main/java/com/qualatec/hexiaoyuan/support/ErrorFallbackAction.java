/*
 * Error callback for an update check. It logs the throwable under UpdateManager's tag and hands
 * the same subscriber to owner.emitNoUpdate rather than passing the error on itself.
 */
package com.qualatec.hexiaoyuan.support;

import com.qualatec.common.log.Logger;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * A failed version check is reported to the subscriber as "no update".
 */
class ErrorFallbackAction implements Action1<Throwable> {

    final UpdateCheckOnSubscribe owner;
    /**
     * Captured at construction, so the fallback reaches exactly the subscriber whose check failed.
     */
    final Subscriber<? super UpdateManager.UpdateResult> subscriber;

    ErrorFallbackAction(UpdateCheckOnSubscribe owner, Subscriber<? super UpdateManager.UpdateResult> subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Throwable error) {
        Logger.log(UpdateManager.TAG, "check update error:" + error);
        owner.emitNoUpdate(subscriber);
    }
}
