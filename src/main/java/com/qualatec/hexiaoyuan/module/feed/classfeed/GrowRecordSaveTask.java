/*
 * Callable that writes a list of growth records to the local database one at a time with
 * createOrUpdate, returning null when done. The list is untyped and is cast to GrowRecordBean as
 * it is iterated. Any database exception propagates to whoever runs call.
 */
package com.qualatec.hexiaoyuan.module.feed.classfeed;

import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;

import java.util.List;
import java.util.concurrent.Callable;

class GrowRecordSaveTask implements Callable {

    final GrowRecordActivity activity;
    final List list;

    GrowRecordSaveTask(GrowRecordActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Object call() throws Exception {
        return saveRecords();
    }

    public Void saveRecords() throws Exception {
        for (GrowRecordBean growRecord : (List<GrowRecordBean>) list) {
            DatabaseHelper.getHelper().getGrowRecordDao()
                    .createOrUpdate(growRecord);
        }
        return null;
    }
}
