/*
 * Provides the DAO for ReportInfoBean rows, adding a bulk delete on top of BaseDao.
 */
package com.qualatec.hexiaoyuan.module.report;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.data.BaseDao;

import java.sql.SQLException;
import java.util.Collection;

public class ReportInfoDao<T, ID> extends BaseDao {
    public ReportInfoDao() {
        super(ReportInfoBean.class, true);
    }

    /**
     * Returns ORMLite's count of deleted rows. It returns -1 when no DAO is available or the
     * delete throws SQLException, and the error is logged.
     */
    public int deleteRecords(Collection<T> items) {
        try {
            if (getDao() != null) {
                return getDao().delete(items);
            }
        } catch (SQLException e) {
            Logger.error("BaseDao", "delete collection 失败！", e);
        }
        return -1;
    }

}
