/*
 * Stores one CommonPageContext per page and user in an ORMLite table, keyed by the text pageName +
 * "_" + userId (for example "feed_42"), so a screen can restore where it left off. Save and
 * restore each come in two forms. One takes an explicit user id. The other reads the logged-in
 * user from AccountManager and, when nobody is logged in, saves nothing or returns null.
 */
package com.qualatec.hexiaoyuan.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.thrift.common.CommonPageContext;

import java.sql.SQLException;

/**
 * 保存页面加载时所需要的信息
 */
@DatabaseTable(tableName = "CommonPageContextBean")
public class CommonPageContextBean {
    private static final String TAG = CommonPageContextBean.class.getSimpleName();

    /**
     * Page names form the first part of the row id; two pages using the same name would overwrite
     * each other's saved context.
     */
    public static final String CONTEXT_FEED = "feed";
    public static final String CONTEXT_SCHOOL_NOTIFY = "schoolNotify";
    public static final String CONTEXT_REPORT = "report";
    public static final String CONTEXT_POINT_CARD = "pointCard";
    public static final String CONTEXT_AMUSEMENT = "amusement";
    public static final String CONTEXT_MY_FEED = "myFeed";
    public static final String CONTEXT_AMUSEMENT_FEED = "amusementFeed";
    public static final String CONTEXT_GROW_RECORD = "growRecord";
    public static final String CONTEXT_UNCHECK_SCHOOL_NOTIFY = "unCheckSchoolNotify";
    public static final String CONTEXT_NOTIFY = "notify";
    public static final String CONTEXT_UNCHECK_NOTIFY = "unCheckNotify";
    public static final String CONTEXT_HOMEWORK = "homework";
    public static final String CONTEXT_UNCHECK_HOMEWORK = "unCheckHomework";
    public static final String CONTEXT_EXAM = "exam";


    /**
     * The no-argument constructor lets ORMLite build instances when it reads rows.
     */
    public CommonPageContextBean() {
    }

    public CommonPageContextBean(String id,CommonPageContext context) {
        this.id = id;
        this.context = context;
    }

    /**
     * Primary key in the form pageName_userId; saving the same page for the same user again
     * replaces that row.
     */
    @DatabaseField(columnName = "id", id = true)
    public String id;

    /**
     * Stored as a serialized blob, so CommonPageContext has to stay Java-serializable.
     */
    @DatabaseField(columnName = "context", dataType = DataType.SERIALIZABLE)
    public CommonPageContext context;

    public static CommonPageContextBean restorePageContext(String pageName,long userId) {
        CommonPageContextBean result = null;
        String id = pageName + "_"+userId;
        try {
            // Gives null when no row has this id; any database or deserialization error is printed
            // and also gives null.
            result = (CommonPageContextBean) DatabaseHelper.getHelper().getDao(CommonPageContextBean.class).queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static CommonPageContextBean restorePageContext(String pageName) {
        try {
            if(AccountManager.getInstance().isLogin()) {
                String id = pageName + "_" + AccountManager.getInstance().getUserId();
                return (CommonPageContextBean) DatabaseHelper.getHelper().getDao(CommonPageContextBean.class).queryForId(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void savePageContext(String pageName,long userId,CommonPageContext context) {
        String id = pageName + "_" + userId;
        // A null context is skipped, which leaves any saved row unchanged.
        if(context != null) {
            try {
                DatabaseHelper.getHelper().getDao(CommonPageContextBean.class).createOrUpdate(new CommonPageContextBean(id, context));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static void savePageContext(String pageName,CommonPageContext context) {
        if(context != null && AccountManager.getInstance().isLogin()) {
            savePageContext(pageName,AccountManager.getInstance().getUserId(),context);
        }
    }
}
