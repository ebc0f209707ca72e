/*
 * Callable passed to Dao.callBatchTasks by BaseDao.createOrUpdateList. It runs createOrUpdate on
 * each item in list order with the captured Dao.
 */
package com.qualatec.hexiaoyuan.data;

import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Callable;

class BatchCreateOrUpdateTask implements Callable {
  final BaseDao owner;
  final List items;
  final Dao dao;

  BatchCreateOrUpdateTask(BaseDao owner, List items, Dao dao) {
    this.owner = owner;
    this.items = items;
    this.dao = dao;
  }

  @Override
  public Object call() throws Exception {
    return createOrUpdateAll();
  }

  public Void createOrUpdateAll() throws Exception {
    // An exception on one item ends the loop, and the remaining items are left unwritten; the
    // exception propagates to the caller's catch.
    for (Object object : items) {
      dao.createOrUpdate(object);
    }
    return null;
  }
}
