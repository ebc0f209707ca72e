/*
 * On a successful server delete, removes the row's feed bean from the adapter's list, deletes it
 * from the local ORMLite table and refreshes the list. Failure is only logged.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.j256.ormlite.dao.Dao;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;

import java.sql.SQLException;

/**
 * 删除动态
 */
class FeedDeleteCallback implements ClassFeedAdapter.ActionResultCallback {
    final ClassFeedAdapter adapter;
    final ClassFeedAdapter.ViewHolder holder;

    FeedDeleteCallback(ClassFeedAdapter adapter, ClassFeedAdapter.ViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    //delete
    @Override
    public void onSuccess(Object... args) {
        //删除本地
        adapter.feedBeans.remove(holder.feedBean);
        //删除数据库
        try {
            // A SQLException is printed and swallowed. The bean is then already gone from the
            // in-memory list, and the list still refreshes even though the database row remains.
            Dao dao = DatabaseHelper.getHelper().getDao(FeedBean.class);
            dao.delete(holder.feedBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This runs after the list change, so the ListView redraws without the removed row.
        adapter.notifyDataSetChanged();
        Logger.log(adapter.LOG_TAG, "delete feed success");
    }

    @Override
    public void onFailure() {
        Logger.log(adapter.LOG_TAG, "delete feed Error");
    }
}
