/*
 * Maps each item of a FeedTask to the network call for it. A local path becomes an image upload,
 * the LinkText becomes the feed post request, and anything else becomes an error. Results are cast
 * to Object so concatMap can merge them into one stream.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.qualatec.thrift.cloudcampus.LinkText;

import rx.Observable;
import rx.functions.Func1;

/**
 * 令{@link FeedTask}中包含的 String|{@link LinkText} 上传(提交)，并将返回值交给下游。
 */
class FeedTaskUploader implements Func1<Object, Observable<Object>> {

	final FeedTaskManager manager;
	final FeedTask task;

	FeedTaskUploader(FeedTaskManager manager, FeedTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public Observable<Object> call(Object item) {
		return uploadItem(item);
	}

	public Observable<Object> uploadItem(Object item) {
		if (item instanceof String) { // local path, need to upload
			return ImageUploader.getInstance().uploadImageAsync((String) item).cast(Object.class);
		} else if (item instanceof LinkText) {
			// concatMap handles items one at a time, so by the time the LinkText arrives, every
			// earlier image URL has reached task.urls.
			return ApiClient.getInstance().requestPostFeedWithLinks((LinkText)item, task.urls, task.fakeId, task.amusementId).cast(Object.class);
		} else {
			return Observable.error(new Throwable());
		}
	}
}
