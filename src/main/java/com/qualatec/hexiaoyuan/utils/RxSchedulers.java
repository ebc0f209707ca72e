/*
 * Gives a transformer: subscribe on io, deliver on main thread.
 */
package com.qualatec.hexiaoyuan.utils;

import rx.Observable;

public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> transformer() {
        return new IoMainTransformer();
    }
}
