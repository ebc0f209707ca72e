/*
 * Emits the cache's group names once per subscription. A non-empty list is sent with onNext and
 * followed by onCompleted, while an empty list ends the stream with onError carrying a bare
 * Throwable with no message.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.common.util.CollectionUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class AddressBookGroupsOnSubscribe implements Observable.OnSubscribe<List<String>> {

    final AddressBookCache owner;

    AddressBookGroupsOnSubscribe(AddressBookCache owner) {
        this.owner = owner;
    }

    @Override
    public void call(Subscriber<? super List<String>> subscriber) {
        emitGroupNames(subscriber);
    }

    public void emitGroupNames(Subscriber<? super List<String>> subscriber) {
        List<String> groupNames = owner.getGroupNames();
        if (CollectionUtils.isNotEmpty(groupNames)) {
            subscriber.onNext(groupNames);
            subscriber.onCompleted();
        } else {
            subscriber.onError(new Throwable());
        }
    }
}
