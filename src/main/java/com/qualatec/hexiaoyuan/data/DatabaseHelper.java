/*
 * Opens one SQLite database per logged-in user ("<userId>_info.db") through ORMLite and holds the
 * helpers in a static map keyed by user id. getHelper chooses the helper from AccountManager's
 * current state, falling back to user 0 when nobody is logged in. Table creation, plugin seeding
 * and the drop-and-recreate upgrade all follow the TABLES list. Each helper caches its Daos by
 * class simple name and empties that cache on close.
 */
package com.qualatec.hexiaoyuan.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.PersonBean;
import com.qualatec.hexiaoyuan.data.bean.CommonPageContextBean;
import com.qualatec.hexiaoyuan.data.bean.HiddenChatBean;
import com.qualatec.hexiaoyuan.module.behavior.bean.ChildPerformanceReportBean;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementBean;
import com.qualatec.hexiaoyuan.module.feed.bean.AmusementFeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedCacheBean;
import com.qualatec.hexiaoyuan.module.feed.bean.GrowRecordBean;
import com.qualatec.hexiaoyuan.module.feed.task.FeedTask;
import com.qualatec.hexiaoyuan.module.garden.CreditBean;
import com.qualatec.hexiaoyuan.module.garden.CreditRankBean;
import com.qualatec.hexiaoyuan.module.homework.HomeworkBean;
import com.qualatec.hexiaoyuan.module.notice.NoticeBean;
import com.qualatec.hexiaoyuan.module.notice.SchoolNoticeBean;
import com.qualatec.hexiaoyuan.module.profile.UserProfileBean;
import com.qualatec.hexiaoyuan.module.push.PushBean;
import com.qualatec.hexiaoyuan.module.score.ExamBean;
import com.qualatec.hexiaoyuan.module.splash.SplashBean;
import com.qualatec.hexiaoyuan.ui.address.bean.ContactsBean;
import com.qualatec.hexiaoyuan.ui.lesson.LessonBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginIconHelper;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

  private static final String TAG = DatabaseHelper.class.getSimpleName();
  private static final String INFO_DB_SUFFIX = "_info.db";

  /**
   * Any change to this number triggers onUpgrade for existing files, which wipes and rebuilds
   * every table.
   */
  public static final int DB_VERSION = 83;
  /**
   * One helper per user id, created lazily and never removed from the map.
   */
  private static Map<Long, DatabaseHelper> instances = new HashMap<>();

  /**
   * Single source for which entity tables exist: onCreate creates them and onUpgrade drops them.
   */
  private static Class[] TABLES = {
      PluginBean.class,
      FeedTask.class,
      FeedBean.class,
      CommonPageContextBean.class,
      GrowRecordBean.class,
      FeedCacheBean.class,

      HomeworkBean.class,
      NoticeBean.class,
      SchoolNoticeBean.class,
      ChildPerformanceReportBean.class,
      ExamBean.class,

      PushBean.class,
      AmusementBean.class,
      AmusementFeedBean.class,
      PersonBean.class,
      CreditBean.class,
      HiddenChatBean.class,
      SplashBean.class,
      ContactsBean.class,
      LessonBean.class,
      UserProfileBean.class,
      CreditRankBean.class
  };

  /**
   * Keyed by class simple name; filled lazily by getDao and cleared by close.
   */
  private Map<String, Dao> daoCache = new HashMap<>();

  private DatabaseHelper(Context context, String databaseName, int dbVersion) {
    super(context, databaseName, null, dbVersion);
  }


  /**
   * synchronized so that concurrent first calls for one user share a single helper; user 12345
   * opens "12345_info.db".
   */
  private static synchronized DatabaseHelper getHelperForUser(long userId) {
    DatabaseHelper instance = instances.get(userId);
    if (instance == null) {
      Logger.d(TAG, "create " + userId + " database!!!");
      instance = new DatabaseHelper(MainApplication.getInstance(), userId + INFO_DB_SUFFIX, DB_VERSION);
      instances.put(userId, instance);
    }
    return instance;
  }

  public static DatabaseHelper getHelper() {
    DatabaseHelper helper;
    // A logged-out state or a user id of 0 both lead to "0_info.db", and the stack trace is logged
    // to show which caller asked too early.
    if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() != 0) {
      helper = getHelperForUser(AccountManager.getInstance().getUserId());
    } else {
      Logger.e(TAG, "no login! error for getHelper:" + Log.getStackTraceString(new Throwable()));
      helper = getHelperForUser(0);
    }
    return helper;
  }

  @Override
  public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    try {
      for (Class table : TABLES) {
        TableUtils.createTable(connectionSource, table);
      }
      // Seeding runs after table creation because it writes into the PluginBean table.
      seedPlugins();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  private void seedPlugins() {
    // Creates one plugin per icon, with consecutive ids starting at the Homework value: i = 0 gets
    // that value and i = 2 gets that value + 2. titles must be at least as long as icons.
    for (int i = 0; i < PluginIconHelper.icons.length; i++) {
      PluginBean pluginBean = new PluginBean();
      pluginBean.pluginId = PluginType.PluginType_Homework.getValue() + i;
      pluginBean.iconUrl = "";
      pluginBean.title = MainApplication.getInstance().getString(PluginIconHelper.titles[i]);
      pluginBean.content = "暂无数据";

      try {
        // createIfNotExists skips a bean whose id already matches a stored row, so running the
        // seed again adds no duplicates.
        getHelper().getDao(PluginBean.class).createIfNotExists(pluginBean);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Ignores the version numbers: every table is dropped (the true flag ignores tables that are
   * missing) and rebuilt, so all local data for that user is lost and plugins are seeded again.
   */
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
    // Clearing the cache means the next getDao asks ORMLite again instead of returning a Dao
    // obtained before the close.
    super.close();
    daoCache.clear();
  }

  public Dao<FeedBean, Long> getFeedDao() throws SQLException {
    return this.getDao(FeedBean.class);
  }

  public Dao<GrowRecordBean, Long> getGrowRecordDao() throws SQLException {
    return this.getDao(GrowRecordBean.class);
  }

  public Dao<FeedCacheBean, Long> getFeedCacheDao() throws SQLException {
    return this.getDao(FeedCacheBean.class);
  }
}
