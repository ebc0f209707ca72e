/*
 * Receives the results of one task's upload chain. String results are saved as image URLs, and a
 * PostFeedRsp completes the task. Terminal events clear the manager's bookkeeping and report the
 * outcome over EventBus.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.model.FeedPostResult;
import com.qualatec.thrift.cloudcampus.PostFeedRsp;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

/**
 * 订阅{@link FeedTask}的上传结果：每张图片上传后保存其地址，提交成功后调用
 * {@link FeedTaskManager#finishFeedTask(FeedTask)}。
 */
class FeedTaskSubscriber extends Subscriber<Object> {

	final FeedTaskManager manager;
	final FeedTask task;

	FeedTaskSubscriber(FeedTaskManager manager, FeedTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void onNext(Object item) {
		Logger.debug(FeedTaskManager.TAG, "onNext:" + item);
		// Saving after each URL lets a retry or restart continue from the next image.
		if (item instanceof String) { // image
			task.urls.add((String) item);
			manager.saveFeedTask(task);
		} else if (item instanceof PostFeedRsp) {
			// The row is deleted before the result event is posted; the event carries both the
			// response and the task.
			manager.finishFeedTask(task);
			EventBus.getDefault().post(new FeedPostResult(1, (PostFeedRsp) item, task));
		}
	}

	@Override
	public void onCompleted() {
		Logger.debug(FeedTaskManager.TAG, "onCompleted");
		manager.subscribers.remove(task.fakeId);
		manager.runningTasks.remove(task.fakeId);
	}

	@Override
	public void onError(Throwable e) {
		Logger.debug(FeedTaskManager.TAG, "onError" + e.getMessage());
		EventBus.getDefault().post(new FeedPostResult(2, null, task));
		// On error only runningTasks is cleared and the row stays, so the task can be posted again
		// later.
		manager.runningTasks.remove(task.fakeId);
	}
}
