/*
 * Keeps the cached feed rows in step with local posts. EventBus calls the two onEventMainThread
 * handlers: a post result either replaces the fake rows with a server row or flags them as failed,
 * and a TimestampHolder deletes rows. Each handler finishes by posting three refresh events. All
 * three tables, FeedBean, GrowRecordBean and AmusementFeedBean, are matched by their feedId
 * column. Database errors are logged and swallowed in every step, so one failing table does not
 * stop the others.
 */
package com.qualatec.hexiaoyuan.module.feed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.event.FeedRefreshEvent;
import com.qualatec.hexiaoyuan.event.GrowRecordRefreshEvent;
import com.qualatec.hexiaoyuan.event.PostFeedEvent;
import com.qualatec.hexiaoyuan.model.FeedPostResult;
import com.qualatec.hexiaoyuan.model.TimestampHolder;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementFeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FakeFeed;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTask;
import com.qualatec.thrift.cloudcampus.Feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 本地发布的动态(假数据)与服务器动态之间的转换。
 * <p>
 * 订阅 FeedTaskManager 发出的结果：提交成功后用服务器返回的 feedId 换下假数据(仍带本地图片路径)；
 * 提交失败时把假数据标为发送失败；收到 TimestampHolder 时删除对应的行。
 * 每次处理后通知动态列表、成长记录和活动详情刷新。
 */
public class FeedConverter {
    static final String TAG = FeedConverter.class.getSimpleName();
    /**
     * Any other result code is handled as a failure.
     */
    private static final int CODE_SUCCESS = 1;

    private static FeedConverter instance;

    private FeedConverter() {
        // Events arrive only after getInstance has been called once, because registration happens
        // here.
        EventBus.getDefault().register(this);
    }

    public static synchronized FeedConverter getInstance() {
        if (instance == null) {
            instance = new FeedConverter();
        }
        return instance;
    }

    /**
     * 服务器动态若在本地留有发布时的图片路径，则带上它，列表优先显示本地图片。
     */
    public FeedBean convert(FeedBean bean) {
        // Fake rows and null pass through untouched.
        if (bean == null || bean.isFake) {
            return bean;
        }
        try {
            Dao<FeedBean, Long> dao = DatabaseHelper.getHelper().getFeedDao();
            // The stored row has the same feedId. If it carries a FakeFeed, the fresh server bean
            // takes it over so local picture paths stay shown; on error the bean is returned
            // without them.
            FeedBean stored = dao.queryForId(bean.feedId);
            if (stored != null && stored.fakeFeed != null) {
                bean.fakeFeed = stored.fakeFeed;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "convert failed: " + e.getMessage());
        }
        return bean;
    }

    public void onEventMainThread(FeedPostResult result) {
        if (result == null || result.task == null) {
            return;
        }
        long fakeId = result.task.fakeId;
        Logger.debug(TAG, "post result " + result.code + " fakeId:" + fakeId);
        if (result.code == CODE_SUCCESS) {
            // The FakeFeed must be read before deleteRows, which removes the row that holds it.
            FakeFeed fakeFeed = findFakeFeed(fakeId);
            deleteRows(fakeId);
            // A missing response or a feedId of 0 still deletes the fake rows, but saves nothing
            // in their place.
            if (fakeFeed != null && result.response != null && result.response.feedId != 0) {
                saveSentFeed(result.response.feedId, fakeFeed, result.task);
            }
        } else {
            markFailed(fakeId, result.task.amusementId);
        }
        notifyRefresh();
    }

    /**
     * 用发布时的内容和上传后的图片地址建出服务器上的这条动态，替换假数据显示，直到下次刷新；
     * 本地图片路径(fakeFeed)留在行上，列表优先显示本地图片。
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void saveSentFeed(long feedId, FakeFeed fakeFeed, FeedTask task) {
        Feed feed = new Feed();
        feed.setFeedId(feedId);
        feed.setUser(fakeFeed.user);
        feed.setContent(fakeFeed.content);
        // The photos use the uploaded URLs from the task, while fakeFeed keeps the local paths.
        feed.setPhotoList(new ArrayList<String>(task.urls));
        feed.setCreateTime(fakeFeed.createTime);

        FeedBean bean = new FeedBean();
        bean.feedId = feedId;
        bean.feed = feed;
        // Time is the local creation time, not a server time.
        bean.time = fakeFeed.createTime;
        bean.isFake = false;
        bean.fakeFeed = fakeFeed;
        save(FeedBean.class, bean);

        GrowRecordBean record = new GrowRecordBean();
        record.feedId = feedId;
        record.feed = feed;
        record.time = fakeFeed.createTime;
        record.isFake = false;
        record.fakeFeed = fakeFeed;
        // userId falls back to 0 when the post has no user.
        record.userId = fakeFeed.user != null ? fakeFeed.user.userId : 0;
        save(GrowRecordBean.class, record);

        // An amusementId of 0 means the post belongs to no activity, so no AmusementFeedBean row
        // is written.
        if (task.amusementId != 0) {
            try {
                Dao dao = DatabaseHelper.getHelper().getDao(AmusementFeedBean.class);
                for (AmusementFeedBean row : AmusementFeedBean.fromFeedBeans(Collections.singletonList(bean), task.amusementId)) {
                    dao.createOrUpdate(row);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "save amusement feed failed: " + e.getMessage());
            }
        }
    }

    /**
     * 带时间戳：删除该id的动态(本地假数据或已删除的服务器动态)。
     * 默认值：已没有待提交的任务，剩下的假数据无法再发送，一并删除。
     */
    public void onEventMainThread(TimestampHolder holder) {
        if (holder == null) {
            return;
        }
        // The default holder clears every isFake row in all three tables, not just one id.
        if (holder.isDefault) {
            deleteOrphans();
        } else {
            Logger.debug(TAG, "delete feed rows:" + holder.timestamp);
            // The timestamp is used as a feedId; a fake row's feedId is its post's creation time.
            deleteRows(holder.timestamp);
        }
        notifyRefresh();
    }

    private void notifyRefresh() {
        // Feed list, grow record and activity screens all refresh after every handled event.
        EventBus.getDefault().post(new FeedRefreshEvent());
        EventBus.getDefault().post(new GrowRecordRefreshEvent());
        EventBus.getDefault().post(new PostFeedEvent());
    }

    private FakeFeed findFakeFeed(long fakeId) {
        try {
            FeedBean bean = DatabaseHelper.getHelper().getFeedDao().queryForId(fakeId);
            return bean != null ? bean.fakeFeed : null;
        } catch (Exception e) {
            Logger.debug(TAG, "findFakeFeed failed: " + e.getMessage());
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void deleteRows(long feedId) {
        Class[] tables = {FeedBean.class, GrowRecordBean.class, AmusementFeedBean.class};
        for (Class table : tables) {
            // Each table gets its own try, so a failure on one still lets the rest be deleted.
            try {
                DeleteBuilder builder = DatabaseHelper.getHelper().getDao(table).deleteBuilder();
                // The string must match the columnName declared on each bean.
                builder.where().eq("feedId", feedId);
                builder.delete();
            } catch (Exception e) {
                Logger.debug(TAG, "delete " + table.getSimpleName() + " failed: " + e.getMessage());
            }
        }
    }

    private void markFailed(long fakeId, long amusementId) {
        try {
            // The FeedBean and GrowRecordBean rows are flagged independently; a missing row or one
            // without a FakeFeed is skipped.
            FeedBean feed = DatabaseHelper.getHelper().getFeedDao().queryForId(fakeId);
            if (feed != null && feed.fakeFeed != null) {
                feed.fakeFeed.sendFailed = true;
                save(FeedBean.class, feed);
            }
            GrowRecordBean record = DatabaseHelper.getHelper().getGrowRecordDao().queryForId(fakeId);
            if (record != null && record.fakeFeed != null) {
                record.fakeFeed.sendFailed = true;
                save(GrowRecordBean.class, record);
            }
            if (amusementId != 0) {
                markAmusementFeedsFailed(DatabaseHelper.getHelper().getDao(AmusementFeedBean.class)
                        .queryBuilder().where().eq("feedId", fakeId).query(), amusementId);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "markFailed failed: " + e.getMessage());
        }
    }

    /**
     * 没有任务的假数据再也发不出去，删除它们。
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void deleteOrphans() {
        Class[] tables = {FeedBean.class, GrowRecordBean.class, AmusementFeedBean.class};
        for (Class table : tables) {
            try {
                DeleteBuilder builder = DatabaseHelper.getHelper().getDao(table).deleteBuilder();
                builder.where().eq("isFake", true);
                builder.delete();
            } catch (Exception e) {
                Logger.debug(TAG, "delete fakes of " + table.getSimpleName() + " failed: " + e.getMessage());
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void markAmusementFeedsFailed(List<AmusementFeedBean> rows, long amusementId) throws Exception {
        // The rows are turned into FeedBeans, the flag is set on their FakeFeeds, and then they
        // are rewrapped under amusementId. createOrUpdate writes them back over the same feedId
        // keys.
        List<FeedBean> beans = AmusementFeedBean.toFeedBeans(rows);
        for (FeedBean bean : beans) {
            if (bean.fakeFeed != null) {
                bean.fakeFeed.sendFailed = true;
            }
        }
        Dao dao = DatabaseHelper.getHelper().getDao(AmusementFeedBean.class);
        for (AmusementFeedBean row : AmusementFeedBean.fromFeedBeans(beans, amusementId)) {
            dao.createOrUpdate(row);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void save(Class table, Object row) {
        try {
            // createOrUpdate inserts the row or replaces the one with the same id.
            DatabaseHelper.getHelper().getDao(table).createOrUpdate(row);
        } catch (Exception e) {
            Logger.debug(TAG, "save " + table.getSimpleName() + " failed: " + e.getMessage());
        }
    }
}
