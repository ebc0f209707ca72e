/*
 * Generic ORMLite wrapper for one entity class that catches SQL errors itself and returns fallback
 * values instead of throwing. Each operation fetches the Dao again through getDao, which chooses
 * the shared account database or the current user's database. Failures are logged and mapped to
 * -1, 0, null or an empty list, so callers must check those values rather than catch exceptions.
 * Batch inserts go through BatchCreateTask or BatchCreateOrUpdateTask run by Dao.callBatchTasks.
 */
package com.qualatec.hexiaoyuan.data;

import com.j256.ormlite.dao.Dao;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class BaseDao<T, ID> {

  private Class<T> entityClass;

  /**
   * When true, the Dao comes from GlobalDatabaseHelper (account.db); otherwise it comes from the
   * per-user DatabaseHelper.
   */
  private boolean useGlobal;

  public BaseDao(Class<T> entityClass) {
    this.entityClass = entityClass;
    this.useGlobal = false;
  }

  public BaseDao(Class<T> entityClass, boolean useGlobal) {
    this.entityClass = entityClass;
    this.useGlobal = useGlobal;
  }

  /**
   * Returns null when entityClass is null or the helper throws; both helpers cache Daos by class
   * simple name, so calling this repeatedly is cheap.
   */
  public Dao<T, ID> getDao() {
    Dao<T, ?> dao = null;
    try {
      if (entityClass != null) {
        dao = useGlobal ? GlobalDatabaseHelper.getInstance().<T, ID>getDao(entityClass) : DatabaseHelper.getHelper().<T, ID>getDao(entityClass);
      }
      return (Dao<T, ID>) dao;
    } catch (Exception e) {
      Logger.e("BaseDao", "getDao失败", e);
    }
    return null;
  }

  /**
   * Returns ORMLite's created-row count, or -1 when there is no Dao or the insert fails.
   */
  public int create(T object) {
    try {
      if (getDao() != null) {
        return getDao().create(object);
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "create失败", e);
    }
    return -1;
  }

  public void createList(final List<T> objectes) {
    final Dao<T, ID> dao = getDao();
    if (dao != null) {
      try {
        // All creates run inside one callBatchTasks call; the first failing create stops the loop,
        // and the exception is logged here and not rethrown.
        dao.callBatchTasks(new BatchCreateTask(this, objectes, dao));
      }catch (Exception e) {
        Logger.e("BaseDao", "create失败", e);
      }

    }
  }

  public void createOrUpdate(T object) {
    try {
      if (getDao() != null) {
        getDao().createOrUpdate(object);
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "saveOrUpdate失败", e);
    }
  }

  public void createOrUpdateList(final List<T> objectes) {
    final Dao<T, ID> dao = getDao();
    if (dao != null) {
      try {
        dao.callBatchTasks(new BatchCreateOrUpdateTask(this, objectes, dao));
      }catch (Exception e) {
        Logger.e("BaseDao", "saveOrUpdate失败", e);
      }
    }
  }

  public int createIfNotExists(T object, Map<String, Object> conditions) {
    try {
      // The map pairs column names with values; the insert happens only when no row matches. For
      // example, with {"id": 5} and a row with id 5 already stored, the method returns -1 and
      // inserts nothing.
      if (getDao() != null && getDao().queryForFieldValues(conditions).size() < 1) {
        return getDao().create(object);
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "createIfNotExists失败", e);
    }
    return -1;
  }

  public List<T> queryForEq(String key, Object value) {
    try {
      if (getDao() != null) {
        return getDao().queryForEq(key, value);
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "queryForEq失败", e);
    }
    return new ArrayList<T>();
  }

  public T queryForId(ID id) {
    try {
      if (getDao() != null) {
        return getDao().queryForId(id);
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "queryForID失败", e);
    }
    return null;
  }

  public int count() {
    try {
      if (getDao() != null) {
        // The long from countOf is cast to int; 0 is also returned on error, so an empty table and
        // a failure look the same.
        return (int) getDao().countOf();
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "count失败", e);
    }
    return 0;
  }

  public List<T> queryForPage(String orderFeild, int offset, int limit) {
    try {
      if (getDao() != null) {
        // Sorts descending by orderFeild, skips offset rows and takes at most limit rows; offset
        // 20 with limit 10 gives the 21st to 30th rows in that order.
        return getDao().queryBuilder().orderBy(orderFeild, false).limit((long) limit).offset((long) offset).query();
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "queryForPage失败", e);
    }
    return new ArrayList<T>();
  }

  public int delete(T object) {
    try {
      if (getDao() != null) {
        return getDao().delete(object);
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "delete失败", e);
    }
    return -1;
  }

  public int deleteAll() {
    try {
      if (getDao() != null) {
        // Loads every row first and then deletes that collection; queryForAll swallows its own
        // errors and returns an empty list.
        return getDao().delete(queryForAll());
      }

    } catch (SQLException e) {
      Logger.e("BaseDao", "deleteAll失败", e);
    }
    return -1;
  }

  public int update(T object) {
    try {
      if (getDao() != null) {
        return getDao().update(object);
      }
    } catch (SQLException e) {
      Logger.e("BaseDao", "update失败", e);
    }
    return -1;
  }

  public List<T> queryForAll() {
    try {
      if (getDao() != null) {
        return getDao().queryForAll();
      }

    } catch (SQLException e) {
      Logger.e("BaseDao", "queryForAll失败", e);
    }
    return new ArrayList<T>();
  }

  /**
   * Unlike queryForAll, this lets SQLException reach the caller, so a failed read can be told
   * apart from an empty table.
   */
  public List<T> queryAllOrThrow() throws SQLException {
    if (getDao() != null) {
      return getDao().queryForAll();
    }else {
      return new ArrayList<T>();
    }
  }

  public T queryLatest(){
    try {
      if (getDao() != null) {
        // Requires the entity to have a "time" column; descending order with limit 1 picks the
        // newest row. Any exception, including a missing column, is printed and the method returns
        // null.
        List<T> list = getDao().queryBuilder().orderBy("time", false).offset(0L).limit(1L).query();
        if (CollectionUtils.isNotEmpty(list)) {
          return list.get(0);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
