package com.qualatec.hexiaoyuan.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class IoMainTransformer implements Observable.Transformer {
    @Override
    public Object call(Object t) {
        // The raw cast fits because the transformer is only applied to Observables.
        return ((Observable) t).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
