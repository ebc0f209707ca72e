/*
 * Shows a per-class list of behavior usage counts, filling each row from a BehaviorCountListItem
 * through the inherited list screen. showItems merges a cached GetBehaviorCountListRsp with a
 * network request, so a cached response and the fresh one can both reach the subscriber, and an
 * error from either source is delivered only after both sources finish.
 */
package com.qualatec.hexiaoyuan.module.behavior;

import android.view.View;

import com.qualatec.base.CacheManager;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.homework.BaseClassInfoActivity;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.BehaviorCountListItem;
import com.qualatec.thrift.cloudcampus.GetBehaviorCountListRsp;

import java.util.List;

import rx.Observable;

public class BehaviorClassInfoActivity extends BaseClassInfoActivity<BehaviorCountListItem> {

    @Override
    public void showItems(List<BehaviorCountListItem> entities) {
        Observable.mergeDelayError(getCachedObservable(), ApiClient.getInstance().requestBehaviorCountList())
                .compose(RxSchedulers.transformer())
                .cast(GetBehaviorCountListRsp.class)
                .subscribe(new CountListSubscriber(this, entities), new LoadErrorAction(this));
    }

    private Observable<GetBehaviorCountListRsp> getCachedObservable() {
        // The key joins this class's simple name with the inherited sessionKey, the same key
        // saveCache writes; if the lookup yields null, just emits null and cast passes it through
        // unchanged.
        return Observable.just(CacheManager.getInstance(this).get(getClass().getSimpleName() + sessionKey)).cast(GetBehaviorCountListRsp.class);
    }

    void saveCache(GetBehaviorCountListRsp p) {
        // Stored with 86400 as the lifetime argument, under the key getCachedObservable reads.
        CacheManager.getInstance(this).put(getClass().getSimpleName() + sessionKey, p, 86400);
    }

    @Override
    protected void bindItem(ViewHolder holder, BehaviorCountListItem entity) {
        holder.setText(R.id.class_name, entity.className);
        // The count arrives as a string and is compared as text; zero shows "未使用" instead of
        // the number.
        if ("0".equals(entity.behaviorCount)) {
            holder.setText(R.id.use_count, "未使用");
        } else {
            holder.setText(R.id.use_count, entity.behaviorCount);
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so rows line up as in layouts that
        // show it.
        holder.getConvertView().findViewById(R.id.icon_right_arrow).setVisibility(View.INVISIBLE);
    }

    @Override
    protected String getStateText() {
        return getResources().getString(R.string.use_day);
    }
}
