/*
 * For each error from the upload chain, decides whether to wait and retry or to pass the error on,
 * using the counter kept in RetryWithDelay.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 根据已重试次数决定延时后重试还是传递错误。
 */
class RetryDelayHandler implements Func1<Throwable, Observable<?>> {

	final RetryWithDelay retryHandler;

	RetryDelayHandler(RetryWithDelay retryHandler) {
		this.retryHandler = retryHandler;
	}

	@Override
	public Observable<?> call(Throwable error) {
		return delayOrFail(error);
	}

	public Observable<?> delayOrFail(Throwable error) {
		// The counter is pre-incremented. With maxRetries 3, the first two errors each wait
		// delayMillis and trigger a retry, and the third fails, giving three attempts in all.
		if (++retryHandler.retryCount < retryHandler.maxRetries) {
			return Observable.timer(retryHandler.delayMillis, TimeUnit.MILLISECONDS);
		} else {
			return Observable.error(error);
		}
	}

}
