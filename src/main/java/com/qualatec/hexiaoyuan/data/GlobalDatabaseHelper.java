/*
 * Manages a single shared database, account.db, for account and report records that do not belong
 * to any one user. The instance is created lazily with double-checked locking on a volatile field,
 * and BaseDao reaches it when useGlobal is set. Its Dao cache, drop-and-recreate upgrade and cache
 * clearing on close work the same way as in the per-user helper.
 */
package com.qualatec.hexiaoyuan.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.Maps;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.account.bean.AccountInfoBean;
import com.qualatec.hexiaoyuan.module.report.ReportInfoBean;

import java.sql.SQLException;
import java.util.Map;

public class GlobalDatabaseHelper extends OrmLiteSqliteOpenHelper {

  private static final String ACCOUNT_DB_NAME = "account.db";
  /**
   * Bumping this number drops and recreates both tables, discarding stored accounts and reports.
   */
  private static final int VERSION = 83;

  private static Class[] TABLES = {
      //账号信息
      AccountInfoBean.class,

      //上报信息
      ReportInfoBean.class
  };


  private static volatile GlobalDatabaseHelper instance = null;
  /**
   * Dao cache keyed by class simple name, read and filled only inside the synchronized getDao.
   */
  private Map<String, Dao> daoCache = Maps.newHashMap();

  private GlobalDatabaseHelper(Context context) {
    super(context, ACCOUNT_DB_NAME, null, VERSION);
  }

  public static GlobalDatabaseHelper getInstance() {
    if (instance == null) {
      synchronized (GlobalDatabaseHelper.class) {
        if (instance == null) {
          // The application context is used so the helper does not hold on to any shorter-lived
          // Context.
          instance = new GlobalDatabaseHelper(MainApplication.getInstance());
        }
      }
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      for (Class table : TABLES) {
        TableUtils.createTable(connectionSource, table);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      for (Class table : TABLES) {
        TableUtils.dropTable(connectionSource, table, true);
      }
      onCreate(database, connectionSource);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public synchronized Dao getDao(Class cls) throws SQLException {
    String className = cls.getSimpleName();
    Dao dao = null;
    if (daoCache.containsKey(className))
      dao = daoCache.get(className);
    if (dao == null) {
      dao = super.getDao(cls);
      daoCache.put(className, dao);
    }
    return dao;
  }

  @Override
  public void close() {
    // Clearing after super.close forces Daos to be looked up again on the next getDao.
    super.close();
    daoCache.clear();
  }

  public Dao<AccountInfoBean, String> getAccountInfoDao() throws SQLException {
    return this.getDao(AccountInfoBean.class);
  }
}
