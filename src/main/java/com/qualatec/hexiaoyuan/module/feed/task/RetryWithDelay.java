/*
 * Retry policy for retryWhen. Each error from the source is mapped through RetryDelayHandler
 * either to a timer, which triggers a resubscription, or to the final error.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

import rx.Observable;
import rx.functions.Func1;

/**
 * 将错误流转换为延时重试的信号，重试次数达到{@link #maxRetries}后传递错误。
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

	final int maxRetries;
	final int delayMillis;
	/**
	 * Counts errors across all resubscriptions and is never reset, so the limit covers the whole
	 * life of this instance.
	 */
	int retryCount;

	public RetryWithDelay(int maxRetries, int delayMillis) {
		this.maxRetries = maxRetries;
		this.delayMillis = delayMillis;
		this.retryCount = 0;
	}

	@Override
	public Observable<?> call(Observable<? extends Throwable> attempts) {
		return retryWithDelay(attempts);
	}

	public Observable<?> retryWithDelay(Observable<? extends Throwable> attempts) {
		return attempts.flatMap(new RetryDelayHandler(this));
	}
}
