package com.qualatec.hexiaoyuan.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class IoMainTransformer implements Observable.Transformer {
    @Override
    public Object call(Object t) {
        // The raw cast fits because the transformer is only applied to Observables.
        // delayError: an error that follows data (cache + server merged) must not drop that data.
        return ((Observable) t).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);
    }
}
