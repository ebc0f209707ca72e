/*
 * Process-wide access point to the current user's database for plugin cards, feeds and arbitrary
 * entity classes. Every call resolves DatabaseHelper.getHelper() again, so the data read or
 * written follows whichever user is logged in at that moment. Errors are printed and turned into
 * null, 0 or no action; callers must handle a null list from the list-returning methods.
 */
package com.qualatec.hexiaoyuan.data;

import com.j256.ormlite.dao.Dao;
import com.qualatec.hexiaoyuan.module.feed.bean.FeedBean;
import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.hexiaoyuan.ui.plugin.card.PluginCard;
import com.qualatec.thrift.cloudcampus.CountType;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * a repository for managing local data
 */
public class DataRepository<T> {

  /**
   * volatile lets the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  private static volatile DataRepository instance = null;

  private DataRepository() {
  }

  public static DataRepository getInstance() {
    if (instance == null) {
      synchronized (DataRepository.class) {
        if (instance == null) {
          instance = new DataRepository();
        }
      }
    }
    return instance;
  }


  /**
   * Builds one card per stored plugin row, except that a Notice plugin is merged with the
   * SchoolNotice row (or null when none exists). A null from the card factories is dropped, and
   * the whole result is null on SQLException.
   */
  public List<PluginCard> getPluginItems() {
    List<PluginCard> cards = null;
    try {
      List<PluginBean> pluginBeans = DatabaseHelper.getHelper().getDao(PluginBean.class).queryForAll();
      cards = new ArrayList<>(pluginBeans.size());
      for (PluginBean pluginBean1 : pluginBeans) {
        PluginCard card = null;
        if (pluginBean1.pluginId == PluginType.PluginType_Notice.getValue()) {
          // For example, rows [Notice, SchoolNotice, Homework] yield a merged Notice card plus
          // separate cards for the others; whether the SchoolNotice row also gets its own card
          // depends on what PluginCard.createCard returns for it.
          PluginBean pluginBean2 = findSchoolNoticePlugin(pluginBeans);
          card = PluginCard.mergeCards(pluginBean1, pluginBean2);
        } else {
          card = PluginCard.createCard(pluginBean1);
        }
        if (card != null) cards.add(card);
      }
    } catch (SQLException e) {
      e.printStackTrace();
      cards = null;
    }
    return cards;
  }


  /**
   * Linear scan that returns the first SchoolNotice row, or null if there is none.
   */
  private PluginBean findSchoolNoticePlugin(List<PluginBean> pluginBeans) {
    for (PluginBean schoolNoticePlugin : pluginBeans) {
      if (schoolNoticePlugin.pluginId == PluginType.PluginType_SchoolNotice.getValue()) {
        return schoolNoticePlugin;
      }
    }
    return null;
  }

  public PluginBean getPluginById(int pluginId) {
    PluginBean bean = null;
    try {
      bean = queryPluginById(pluginId);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return bean;
  }

  /**
   * Replaces the whole plugin table: all stored rows are deleted first, then each bean is written.
   * An SQLException stops the loop and is only printed.
   */
  public void savePlugins(List<PluginBean> beans) {
    try {
      Dao plugins = DatabaseHelper.getHelper().getDao(PluginBean.class);
      plugins.delete(plugins.queryForAll());
      for (PluginBean bean : beans) {
        DatabaseHelper.getHelper().getDao(PluginBean.class).createOrUpdate(bean);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * A recvTime of 0 keeps the stored time and changes only the content; a missing pluginId does
   * nothing.
   */
  public void updatePluginContent(int pluginId, String content, long recvTime) {
    try {
      PluginBean pluginBean = queryPluginById(pluginId);
      if (pluginBean != null) {
        pluginBean.content = content;
        if (recvTime != 0) {
          pluginBean.time = recvTime;
        }
        DatabaseHelper.getHelper().getDao(PluginBean.class).update(pluginBean);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Dot and Text counters are cleared to the empty string, and Num counters are set to "0". Any
   * other countType keeps its value but is still written back.
   */
  public void resetPluginCount(PluginType pluginType) {
    try {
      PluginBean pluginBean = queryPluginById(pluginType.getValue());
      if (pluginBean != null) {
        if(pluginBean.countType == CountType.CountType_Dot.getValue()) {
          pluginBean.countValue = "";
        } else if(pluginBean.countType == CountType.CountType_Num.getValue()){
          pluginBean.countValue = "0";
        } else if(pluginBean.countType == CountType.CountType_Text.getValue()){
          pluginBean.countValue = "";
        }
        DatabaseHelper.getHelper().getDao(PluginBean.class).update(pluginBean);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  private PluginBean queryPluginById(int pluginId) throws SQLException {
    // The id is compared as a string value; if several rows match, only the first is returned.
    return (PluginBean) DatabaseHelper.getHelper().getDao(PluginBean.class).queryBuilder().where().eq("pluginId", String.valueOf(pluginId)).queryForFirst();
  }

  /**
   * Returns null on failure, unlike BaseDao, which returns an empty list.
   */
  public List<FeedBean> getAllFeeds() {
    List<FeedBean> feedBeans = null;
    try {
      feedBeans = DatabaseHelper.getHelper().getFeedDao().queryForAll();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return feedBeans;
  }

  /**
   * Newest first by the "time" column; offset 0 with count 20 gives the 20 most recent feeds, and
   * null is returned on error.
   */
  public List<FeedBean> queryFeedPage(long offset, long count) {
    List<FeedBean> feedBeans = null;
    try {
      feedBeans = DatabaseHelper.getHelper().getFeedDao().queryBuilder().orderBy("time", false).offset(offset).limit(count).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return feedBeans;

  }

  public int countFeeds() {
    int countOfFeeds = 0;
    try {
      countOfFeeds = (int) DatabaseHelper.getHelper().getFeedDao().countOf();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return countOfFeeds;
  }

  public void saveFeeds(List<FeedBean> beans) {
    try {
      Dao dao = DatabaseHelper.getHelper().getFeedDao();
      // The beans are written by FeedSaveTask inside one callBatchTasks call on the feed Dao.
      dao.callBatchTasks(new FeedSaveTask(this, beans));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void clearFeeds() {
    try {
      Dao feeds = DatabaseHelper.getHelper().getFeedDao();
      feeds.delete(getAllFeeds());
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }


  /**
   * The Dao is chosen by clazz at runtime, so beans must be instances of that entity class;
   * DaoSaveTask does the writing inside callBatchTasks.
   */
  public void saveBatch(final List<T> beans, Class clazz) {
    try {
      final Dao dao = getDaoFor(clazz);
      dao.callBatchTasks(new DaoSaveTask(this, beans, dao));
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads every row and then deletes them, returning ORMLite's delete count; 0 means either an
   * empty table or a failure.
   */
  public int deleteAllOf(Class clazz) {
    int count = 0;
    try {
      Dao dao = getDaoFor(clazz);
      count = dao.delete(dao.queryForAll());
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return count;
  }

  /**
   * Same descending-order paging as queryFeedPage, for any table with an orderBy column; returns
   * null on error.
   */
  public List queryPage(Class clazz, String orderBy, long offset, long count) {
    List results = null;
    try {
      Dao dao = getDaoFor(clazz);
      results = dao.queryBuilder().orderBy(orderBy, false).offset(offset).limit(count).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return results;
  }

  public int countOf(Class clazz) {
    int count = 0;
    try {
      count = (int) getDaoFor(clazz).countOf();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return count;
  }

  /**
   * Turns a null Dao into an SQLException so that callers only need their SQLException handling.
   */
  public Dao getDaoFor(Class clazz) throws SQLException {
    Dao dao = DatabaseHelper.getHelper().getDao(clazz);
    if (dao == null) throw new SQLException("获取数据库对象为空");
    return dao;
  }
}
