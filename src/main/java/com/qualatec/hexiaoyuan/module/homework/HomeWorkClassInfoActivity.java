/*
 * Shows how many homework items each class has been assigned. When the base class asks to show
 * items, the cached count response and a fresh network request are merged into one stream.
 * ClassInfoLoadAction receives each response, so cached counts can appear before network ones.
 * mergeDelayError holds any error until both sources finish, and the error then goes to
 * ClassInfoErrorAction. saveCountListToCache and refreshCountList are package-private helpers for
 * storing and displaying a response.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.os.Bundle;

import com.qualatec.base.CacheManager;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.GetHomeworkCountListRsp;
import com.qualatec.thrift.cloudcampus.HomeworkCountListItem;

import java.util.List;

import rx.Observable;

/**
 * 作业布置量界面
 */
public class HomeWorkClassInfoActivity extends BaseClassInfoActivity<HomeworkCountListItem>{

    @Override
    protected String getStateText() {
        return "作业布置量";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void bindItem(ViewHolder holder, HomeworkCountListItem item) {
        holder.setText(R.id.class_name,item.getClassName());
        // The count arrives as a string. Exactly "0" is shown as "无新增" (nothing new) instead of
        // the number.
        if("0".equals(item.getHomeworkCount())){
            holder.setText(R.id.use_count,"无新增");
        }else {
            holder.setText(R.id.use_count,item.getHomeworkCount());
        }
        holder.setOnClickListener(R.id.item_class_infos_layout,new OpenClassDetailsClickListener(this,item));
    }

    @Override
    public void showItems(List<HomeworkCountListItem> items) {

        // The items argument is not read here; the list is filled from the two responses instead.
        Observable<GetHomeworkCountListRsp> countListRspObservable = getCachedCountRsp();
        Observable<GetHomeworkCountListRsp> netRspObservable =
                ApiClient.getInstance().requestHomeworkCountList(null);
        Observable.mergeDelayError(countListRspObservable, netRspObservable)
                .compose(RxSchedulers.transformer())
                .cast(GetHomeworkCountListRsp.class)
                .subscribe(new ClassInfoLoadAction(this),new ClassInfoErrorAction(this));

    }

    private Observable<GetHomeworkCountListRsp> getCachedCountRsp(){
         // The key is the class's simple name plus sessionKey, the same key saveCountListToCache
         // writes.
         return Observable.just(CacheManager.get(this).getAsObject(this.getClass().getSimpleName() + sessionKey))
                .cast(GetHomeworkCountListRsp.class);
    }

    void saveCountListToCache(GetHomeworkCountListRsp countListRsp){

          CacheManager.get(this).put(this.getClass().getSimpleName() + sessionKey, countListRsp,
                  86400);
    }


    void refreshCountList(GetHomeworkCountListRsp rsp){

        // An empty or null count list leaves the current rows on screen. A non-empty list replaces
        // them instead of appending, then the empty state and adapter are refreshed.
        if(CollectionUtils.isNotEmpty(rsp.getHomeworkCountList())){
            items.clear();
            items.addAll(rsp.getHomeworkCountList());
            updateEmptyState();
            adapter.notifyDataSetChanged();
        }
    }



}
