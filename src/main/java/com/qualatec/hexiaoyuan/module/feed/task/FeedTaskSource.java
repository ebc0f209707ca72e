/*
 * Turns a FeedTask into an Observable of its remaining items by using the task's own iterator:
 * paths not yet uploaded, then the LinkText.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

import rx.Observable;
import rx.functions.Func1;

/**
 * 从{@link FeedTask}拓展并转化出 Observable&lt;Object&gt;，该Object实际为String|LinkText。
 */
class FeedTaskSource implements Func1<FeedTask, Observable<Object>> {

	final FeedTaskManager manager;

	FeedTaskSource(FeedTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public Observable<Object> call(FeedTask task) {
		return toObservable(task);
	}

	public Observable<Object> toObservable(FeedTask task) {
		return Observable.from(task);
	}
}
