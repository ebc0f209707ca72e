/*
 * Keeps every unsubmitted FeedTask in the database and drives each one through an RxJava chain.
 * FeedTaskSource expands the task into its paths and LinkText, and FeedTaskUploader uploads or
 * posts each item in order. RetryWithDelay resubscribes the whole chain after errors, and
 * FeedTaskSubscriber records URLs and finishes the task. runningTasks and subscribers, both keyed
 * by fakeId, track the chains in flight so a task can be skipped if already running, or cancelled.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

import com.google.common.collect.Maps;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.model.TimestampHolder;
import com.qualatec.hexiaoyuan.module.feed.FeedConverter;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;

/**
 * 管理所有未成功提交的 Feed 任务，并逐个令其上传完成。
 */
public class FeedTaskManager {

	public static final int RETRY_DELAY_MS = 10 * 1000; //提交失败后重新提交的间隔时间。
	public static final int MAX_RETRY_COUNT = 3; //提交失败后最大重试次数。

	private static volatile FeedTaskManager instance;
	public static final String TAG = FeedTaskManager.class.getSimpleName();
	private BaseDao<FeedTask, Long> feedTaskDao;
	Map<Long, Subscriber> subscribers;
	/**
	 * Holds tasks whose chain is in flight; postFeedTaskById skips any fakeId found here. Entries
	 * leave on finish, completion, error, delete or clearAllTasks.
	 */
	Map<Long, FeedTask> runningTasks;

	private FeedTaskManager() {
		feedTaskDao = new BaseDao<FeedTask, Long>(FeedTask.class);
		subscribers = Maps.newHashMap();
		runningTasks = Maps.newHashMap();
		FeedConverter.getInstance(); //Init FeedConverter in advance.
	}

	public static FeedTaskManager getInstance() {
		// Double-checked locking: the volatile field makes the instance built inside the lock
		// visible to threads that skip the lock.
		if (instance == null) {
			synchronized (FeedTaskManager.class) {
				if (instance == null) {
					instance = new FeedTaskManager();
					Logger.debug(TAG, "FeedTaskManager getInstance()");
				}
			}
		}
		return instance;
	}

	public void saveFeedTask(FeedTask task) {
		Logger.debug(TAG, "saveFeedTask:" + task);
		feedTaskDao.createOrUpdate(task);
	}

	private FeedTask getFeedTask(long fakeId) {
		return feedTaskDao.queryForId(fakeId);
	}

	private List<FeedTask> getAllFeedTasks() {
		return feedTaskDao.queryForAll();
	}

	/** 启动所有未完成的提交任务。 */
	public void startAll() {
		List<FeedTask> tasks = getAllFeedTasks();
		Logger.debug(TAG, "start:" + tasks);
		if (CollectionUtils.isNotEmpty(tasks)) {
			for (FeedTask task : tasks) {
				postFeedTask(task);
			}
		} else {
			Logger.debug(TAG, "no feed task, so check fakefeed tables");
			// When no task is pending, a TimestampHolder event is posted instead, so listeners can
			// check their stored fake feeds.
			EventBus.getDefault().post(new TimestampHolder());
		}
	}

	/** 关闭所有未完成的提交任务。例如切换用户时执行。 */
	public void clearAllTasks() {
		Logger.debug(TAG, "switchUser");
		// Cancels each chain but keeps the database rows, so a later startAll resumes these tasks
		// from their saved URLs.
		for (Map.Entry<Long,Subscriber> entry : subscribers.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().unsubscribe();
			}
		}
		subscribers.clear();
		runningTasks.clear();
	}

	public void postFeedTaskById(long fakeId) {
		// A task already in flight is left alone, so repeated calls with the same id do not start
		// a second upload chain.
		if (runningTasks.get(fakeId) == null) {
			FeedTask task = getFeedTask(fakeId);
			Logger.debug(TAG, "postFeedTask:" + fakeId);
			if (task != null) postFeedTask(task);
		}
	}

	public void deleteTaskById(long fakeId) {
		// The chain is removed and unsubscribed before the row is deleted, so the cancelled
		// subscriber stops saving URLs into the task.
		Subscriber subscriber = subscribers.remove(fakeId);
		runningTasks.remove(fakeId);
		if (subscriber != null) {
			subscriber.unsubscribe();
		}
		FeedTask task = getFeedTask(fakeId);
		Logger.debug(TAG, "deleteTask:" + task);
		if (task != null) {
			feedTaskDao.delete(task);
		}
	}

	public void postFeedTask(FeedTask task) {
		Logger.debug(TAG, "postFeedTask:" + task);
		// The task is saved first so it survives a restart, and startAll can resume it even if
		// this chain never finishes.
		saveFeedTask(task);

		// Each retry resubscribes from Observable.just, so FeedTaskSource starts a fresh iterator
		// that begins after the URLs recorded so far.
		Observable<Object> feedObservable
			= Observable.just(task)
						.flatMap(new FeedTaskSource(this))
						.concatMap(new FeedTaskUploader(this, task))
						.retryWhen(new RetryWithDelay(MAX_RETRY_COUNT, RETRY_DELAY_MS));

		FeedTaskSubscriber taskSubscriber = new FeedTaskSubscriber(this, task);
		feedObservable.subscribe(taskSubscriber);

		runningTasks.put(task.fakeId, task);
		subscribers.put(task.fakeId, taskSubscriber);
	}

	/** 已知任务{@link FeedTask}已完成。 */
	public void finishFeedTask(FeedTask task) {
		Logger.debug(TAG, "finishFeedTask:" + task);
		// Removes the row and the running mark; the subscriber entry is dropped later, in
		// onCompleted.
		feedTaskDao.delete(task);
		runningTasks.remove(task.fakeId);
	}

}
