/*
 * Saves a list of entities through one ORMLite DAO as a Callable, inserting or updating each item
 * in list order and returning null.
 */
package com.qualatec.hexiaoyuan.data;

import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Callable;

class DaoSaveTask implements Callable{
    final DataRepository repository;
    final List items;
    final Dao dao;
    DaoSaveTask(DataRepository repository,
                List items, Dao dao){
        this.repository = repository;
        this.items = items;
        this.dao = dao;
    }
    @Override
    public Object call() throws Exception {
        for (Object o: items) {
            // An exception here leaves call and skips the items still left in the list.
            dao.createOrUpdate(o);
        }
        return null;
    }
}
