/*
 * Keeps in-memory lookup maps of the current user's classes and their students, built from the
 * class list response stored in that user's account data. setClassInfo replaces the stored
 * response, rebuilds both maps and saves the account, while the map getters rebuild lazily
 * whenever a map is empty. The list, id and name getters read the stored response directly,
 * falling back to the account row in the database when the in-memory user has no class data.
 * needsClassInfoUpdate weighs the stored list against ConfigUpdateManager's saved-update state.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountInfoBean;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.hexiaoyuan.data.GlobalDatabaseHelper;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.GetClassListRsp;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.Student;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存的班级成员数据
 * 
 */
public class ClassInfoCache {
    private static final String TAG = ClassInfoCache.class.getSimpleName();

    // 存储用户与集合成员的关系,key 成员id， value：用户实体
    private Map<Long, Student> studentMap;

    // key 班级id， value：班级信息
    private Map<Long, ClassInfo> classMap;

    private static volatile ClassInfoCache instance;

    public static ClassInfoCache getInstance() {
        // The outer check skips locking once built; the inner check, under the class lock, stops
        // two threads that both saw null from each creating an instance, and the volatile field
        // publishes it fully built.
        if (instance == null) {
            synchronized (ClassInfoCache.class) {
                if (instance == null) {
                    instance = new ClassInfoCache();
                }
            }
        }
        return instance;
    }

    private ClassInfoCache() {
        studentMap = new HashMap<Long, Student>();
        classMap = new HashMap<Long, ClassInfo>();
    }

    /**
     * A null response or null class list leaves stored data and maps untouched.
     */
    public void setClassInfo(GetClassListRsp classStudents) {
        Logger.debug("configUpdate", "setClassInfo:" + classStudents);

        if (classStudents != null && classStudents.classList != null) {
            AccountUserData userInfo = AccountManager.getInstance()
                    .getCurrentUserInfo();
            userInfo.classInfos = classStudents;

            // Clearing first drops classes and students missing from the new response, since
            // filling only adds or overwrites.
            clearCache();
            fillCaches(userInfo);

            AccountManager.getInstance().saveAccountInfo();
        }
    }

    /**
     * Returns the live map, not a copy; with no classes the rebuild runs on every call. Unlike
     * getClassList, this never reads the database.
     */
    public Map<Long, ClassInfo> getClassMap() {
        if (classMap.isEmpty())
            fillCaches(AccountManager.getInstance().getCurrentUserInfo());
        return classMap;
    }

    public Map<Long, Student> getStudentMap() {
        if (studentMap.isEmpty())
            fillCaches(AccountManager.getInstance().getCurrentUserInfo());
        return studentMap;
    }

    public void clearCache() {
        studentMap.clear();
        classMap.clear();
    }

    /**
     * Adds, never removes. Students are keyed by id across all classes, so a student listed in two
     * classes keeps the later class's entry; a repeated class id likewise keeps the last.
     */
    private void fillCaches(AccountUserData userInfo) {
        if (userInfo == null || userInfo.classInfos == null || userInfo.classInfos.classList == null)
            return;
        for (ClassInfo classInfo : userInfo.classInfos.classList) {
            if (classInfo.getStudents() != null) {
                for (Student item : classInfo.getStudents()) {
                    studentMap.put(item.getStudentId(), item);
                }
            } else {
                Logger.warn(TAG, "class has no students!!");
            }
            // A class without a student list is still indexed, so getClassInfo finds it while
            // getStudents returns null for it.
            classMap.put(classInfo.classId, classInfo);
        }
    }

    /**
     * Uses the in-memory current user when it has class data; otherwise loads the account row by
     * account name and takes the user at currentUserIndex. Returns null when nothing is found or
     * the query throws.
     */
    public List<ClassInfo> getClassList() {
        AccountUserData currentUserInfo = AccountManager.getInstance()
                .getCurrentUserInfo();
        List<ClassInfo> classList = null;
        if (currentUserInfo != null && currentUserInfo.classInfos != null)
            classList = currentUserInfo.classInfos.classList;
        else {
            // 要从数据库获取
            AccountInfoBean accountInfoBean = null;
            try {
                accountInfoBean = GlobalDatabaseHelper
                        .getInstance()
                        .getAccountInfoDao()
                        .queryForId(AccountManager.getInstance().getAccountName());
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            if (accountInfoBean != null) {
                currentUserInfo = accountInfoBean.userInfoList.get(accountInfoBean.currentUserIndex);
                if (currentUserInfo != null
                        && CollectionUtils.isNotEmpty(currentUserInfo.classInfos))
                    classList = currentUserInfo.classInfos.classList;
            }
        }

        return classList;
    }

    /**
     * Null when there is no class list, but an empty list when every class has graduated.
     */
    public List<ClassInfo> getActiveClassList() {
        List<ClassInfo> classList = getClassList();
        List<ClassInfo> activeClassList = null;
        if (classList == null)
            return null;

        activeClassList = new ArrayList<ClassInfo>();
        for (ClassInfo info : classList) {
            if (!info.isGraduate)
                activeClassList.add(info);
        }

        return activeClassList;
    }

    /**
     * Never null; empty when there are no classes.
     */
    public ArrayList<Long> getClassIds() {
        ArrayList<Long> classIds = new ArrayList<Long>();
        if (CollectionUtils.isNotEmpty(getClassList()))
            for (ClassInfo classinfo : getClassList()) {
                classIds.add(classinfo.classId);
            }
        return classIds;
    }

    /**
     * Like getClassIds but skips graduated classes: classes 7 (graduated) and 9 give [9].
     */
    public ArrayList<Long> getActiveClassIds() {
        ArrayList<Long> classIds = new ArrayList<Long>();
        if (CollectionUtils.isNotEmpty(getClassList()))
            for (ClassInfo classinfo : getClassList()) {
                if (!classinfo.isGraduate)
                    classIds.add(classinfo.getClassId());
            }
        return classIds;
    }

    /**
     * One name per class in getClassList order, so indexes line up with getClassIds.
     */
    public ArrayList<String> getClassNames() {
        ArrayList<String> classNames = new ArrayList<String>();
        if (CollectionUtils.isNotEmpty(getClassList()))
            for (ClassInfo classinfo : getClassList()) {
                classNames.add(classinfo.className);
            }
        return classNames;
    }

    public ArrayList<String> getActiveClassNames() {
        ArrayList<String> classNames = new ArrayList<String>();
        if (CollectionUtils.isNotEmpty(getClassList()))
            for (ClassInfo classinfo : getClassList()) {
                if (!classinfo.isGraduate)
                    classNames.add(classinfo.getClassName());
            }
        return classNames;
    }

    public ClassInfo getClassInfo(long classid) {
        return getClassMap().get(classid);
    }

    /**
     * Null both for an unknown class and for a class without a student list.
     */
    public List<Student> getStudents(long classId) {
        return getClassInfo(classId) != null ? getClassInfo(classId).getStudents()
                : null;
    }

    public Student getStudent(long studentId) {
        return getStudentMap().get(studentId);
    }

    /**
     * With no stored classes, writes 0 under the UpdateClasInfo name followed by the user id (user
     * 42 gives that name then 42) and returns false; otherwise returns whether ConfigUpdateManager
     * has a saved update of that type.
     */
    public static boolean needsClassInfoUpdate() {
        boolean needsSplashUpdate = false;
        if (CollectionUtils.isEmpty(getInstance().getClassList())) {
            long userId = AccountManager.getInstance().getUserId();
            PreferenceUtil.put(
                    AppContext.getContext(),
                    RequestType.UpdateClasInfo.toString() + userId, 0L);
        } else if (ConfigUpdateManager.hasSavedUpdate(RequestType.UpdateClasInfo))
            needsSplashUpdate = true;

        return needsSplashUpdate;
    }

}
