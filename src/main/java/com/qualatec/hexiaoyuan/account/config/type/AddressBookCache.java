/*
 * Keeps the address book both in memory and in a PersonBean table. saveAddressBook turns a server
 * response into PersonBean rows grouped by group name. saveGroups then clears the in-memory maps,
 * installs the new groups, indexes them by user id and writes each group's list through personDao.
 * findPersonsByIds reads the userIdPersonMap index first, while findPersonById and
 * findPersonsByGroup always query the database. Group listings use the in-memory map when it has
 * entries and fall back to SQL queries otherwise. The in-memory maps are plain collections shared
 * by every caller of the single instance.
 */
package com.qualatec.hexiaoyuan.account.config.type;

import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.base.util.PinyinHelper;
import com.qualatec.toast.PreferenceUtil;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.ConfigUpdateManager;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.data.DataRepository;
import com.qualatec.thrift.cloudcampus.AddressBook;
import com.qualatec.thrift.cloudcampus.GetAddressBookRsp;
import com.qualatec.thrift.cloudcampus.Group;
import com.qualatec.thrift.cloudcampus.Person;
import com.qualatec.thrift.cloudcampus.RequestType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class AddressBookCache {

    static private String tag = DataRepository.class.getSimpleName();

    //单例
    private static volatile AddressBookCache instance = null;

    private AddressBookCache() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating a cache.
     */
    public static AddressBookCache getInstance() {
        if (instance == null) {
            synchronized (AddressBookCache.class) {
                if (instance == null) {
                    instance = new AddressBookCache();
                }
            }
        }
        return instance;
    }

    private BaseDao<PersonBean, Long> personDao = new BaseDao<>(PersonBean.class);

    /**
     * Group name to its members, in insertion order. getGroupedPersons can hand this live object
     * out, and the next saveGroups clears it before replacing the reference, so a caller still
     * holding it sees an empty map.
     */
    private Map<String, List<PersonBean>> groupPersonsMap = new LinkedHashMap<>();
    /**
     * Index from the decimal string of a userId to its bean; for example, userId 1007 is stored
     * under "1007". Only rebuildIndex fills it, so it stays empty until an address book has been
     * saved in this process.
     */
    private Map<String, PersonBean> userIdPersonMap = new HashMap<>();

    public void saveAddressBook(GetAddressBookRsp rsp) {
        // Proceeds only when getPersonCount() does not return -1; otherwise the response is
        // ignored and neither memory nor the database changes.
        if (getInstance().getPersonCount() != -1) {
            // LinkedHashMap keeps groups in response order; if two groups share a name, the later
            // group's list replaces the earlier one.
            Map<String, List<PersonBean>> groups = new LinkedHashMap<>();

            AddressBook addressBook = rsp.getAddressBook();
            // A null address book leaves groups empty, and saving that empty map still clears both
            // in-memory maps.
            if (addressBook != null) {
                for (Group group : addressBook.getGroupList()) {
                    List<PersonBean> persons = new ArrayList<>();
                    for (Person person : group.getPersonList()) {
                        PersonBean personBean = new PersonBean();
                        personBean.groupName = group.getGroupName();

                        personBean.avatarUrl = person.getAvatarUrl();
                        personBean.name = person.getName();
                        personBean.tel = person.getTel();
                        personBean.note = person.getNote();
                        personBean.userId = person.getUserId();
                        personBean.gender = person.getGender();
                        personBean.role = person.getRole();
                        // spell and pinYinName are derived from the name by PinyinHelper and
                        // stored with the row.
                        personBean.spell = PinyinHelper.getSpell(person.getName());
                        personBean.pinYinName = PinyinHelper.getPinYin(person.getName());

                        persons.add(personBean);
                    }
                    groups.put(group.getGroupName(), persons);
                }
            }
            saveGroups(groups);
        }
    }

    /**
     * Order matters: clearCache empties the current maps before rebuildIndex installs the new one,
     * and calling it afterwards would wipe the fresh data.
     */
    private void saveGroups(Map<String, List<PersonBean>> groupPersonsMap) {
        clearCache();
        rebuildIndex(groupPersonsMap);

        for (Map.Entry<String, List<PersonBean>> entry : groupPersonsMap.entrySet()) {
            List<PersonBean> persons = entry.getValue();
            // Each group's list is written separately, so a person listed in two groups becomes
            // two beans and is written once per group.
            personDao.createOrUpdateList(persons);
        }
    }

    /**
     * Adopts groups as the live map rather than copying it, then indexes every person by userId
     * string. When the same userId occurs in several groups, the bean from the group iterated last
     * wins in the index. Existing index entries are not removed here, which is why saveGroups
     * clears first.
     */
    private void rebuildIndex(Map<String, List<PersonBean>> groups) {
        groupPersonsMap = groups;
        Iterator<Map.Entry<String, List<PersonBean>>> iteratorMap = groupPersonsMap.entrySet().iterator();
        while (iteratorMap.hasNext()) {
            for (PersonBean person : iteratorMap.next().getValue()) {
                userIdPersonMap.put(String.valueOf(person.userId), person);
            }
        }
    }

    public void clearCache() {
        userIdPersonMap.clear();
        groupPersonsMap.clear();
    }

    /**
     * Always queries the database and ignores the in-memory index. If several rows share the
     * userId (one per group), the first row returned is used. A SQLException is printed and
     * treated as not found, giving null.
     */
    public PersonBean findPersonByUserId(long userId) {
        try {
            List<PersonBean> persons = personDao.getDao().queryBuilder().where()
                    .eq("userId", userId).query();
            if (CollectionUtils.isNotEmpty(persons)) {
                return persons.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the userId string itself, e.g. "1007", when CollectionUtils.isEmpty reports
     * the lookup result empty.
     */
    public String getPersonName(String userId) {
        PersonBean person = findPersonById(userId);
        return !CollectionUtils.isEmpty(person) ? person.name : userId;
    }

    /**
     * Same lookup as getPersonName, but the fallback is an empty string.
     */
    public String getAvatarUrl(String userId){
        PersonBean person = findPersonById(userId);
        return !CollectionUtils.isEmpty(person) ? person.avatarUrl : "";
    }

    /**
     * Parses senderId as a long. Non-numeric text such as "abc" throws NumberFormatException,
     * which the catch turns into a null result. A string that CollectionUtils reports empty also
     * gives null, without a query.
     */
    public PersonBean findPersonById(String senderId) {
        PersonBean personBean = null;
        try {
            if (CollectionUtils.isNotEmpty(senderId)) {
                personBean = findPersonByUserId(Long.valueOf(senderId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personBean;
    }

    /**
     * Resolves each id from userIdPersonMap when present, otherwise through a database query. Ids
     * that resolve to nothing are skipped, so the result can be shorter than the input. Any
     * exception stops the loop and returns the persons collected so far; a null userIdList fails
     * at the loop and yields an empty list.
     */
    public List<PersonBean> findPersonsByIds(List<String> userIdList) {
        List<PersonBean> tempList = new ArrayList<>();
        try {
            for (String userId : userIdList) {
                PersonBean person;
                //如果缓存的索引中包含该userId
                if (userIdPersonMap.containsKey(userId)) {
                    person = userIdPersonMap.get(userId);
                } else {
                    person = findPersonById(userId);
                }
                if (person != null) {
                    tempList.add(person);
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "获取群组信息失败！");
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * With entries in memory, this returns the live groupPersonsMap itself. Otherwise it builds a
     * fresh map from the database: one query for the distinct group names via groupBy, then one
     * queryForEq per name. That map is not stored back, so each call repeats the queries while
     * memory is empty. A SQLException returns whatever groups were loaded before it.
     */
    public Map<String, List<PersonBean>> getGroupedPersons() {
        if (groupPersonsMap == null || groupPersonsMap.isEmpty()) {
            Map<String, List<PersonBean>> groups = new LinkedHashMap<>();
            try {
                List<PersonBean> groupDatas = personDao.getDao().queryBuilder()
                        .groupBy("groupName").selectColumns("groupName")
                        .query();
                for (PersonBean personBean : groupDatas) {
                    List<PersonBean> persons = personDao.queryForEq("groupName", personBean.groupName);
                    groups.put(personBean.groupName, persons);
                }
            } catch (SQLException e) {
                Logger.error(tag, "查询PersonBean数据库失败！");
                e.printStackTrace();
            }
            return groups;
        }
        return groupPersonsMap;
    }

    /**
     * The two branches can order names differently. The database path sorts by groupName
     * descending (orderBy with false), while the memory path keeps the order the groups had in the
     * last saved response.
     */
    public List<String> getGroupNames() {
        List<String> groupNames = new ArrayList<>();
        if (groupPersonsMap == null || groupPersonsMap.isEmpty()) {
            try {
                List<PersonBean> groupDatas = personDao.getDao().queryBuilder()
                        .groupBy("groupName").selectColumns("groupName")
                        .orderBy("groupName", false)
                        .query();

                for (PersonBean personBean : groupDatas) {
                    groupNames.add(personBean.groupName);
                }
            } catch (SQLException e) {
                Logger.error(tag, "查询PersonBean数据库失败！");
                e.printStackTrace();
            }
        } else {
            for (String s : groupPersonsMap.keySet()) {
                groupNames.add(s);
            }
        }
        return groupNames;
    }

    /**
     * Observable.create defers the work: getGroupNames runs on each subscription, on the
     * subscribing thread. An empty name list is delivered as an error by
     * AddressBookGroupsOnSubscribe.
     */
    public Observable<List<String>> observeGroupNames() {
        return Observable.create(new AddressBookGroupsOnSubscribe(this));
    }

    /**
     * Reads only from the database; a SQLException yields an empty list rather than null.
     */
    public List<PersonBean> findPersonsByGroup(String groupName) {
        List<PersonBean> result;
        try {
            result = personDao.getDao().queryBuilder().where().eq("groupName", groupName).query();
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    public int getPersonCount() {
        return personDao.deleteAll();
    }

    public int getGroupCount() {
        return personDao.count();
    }

    /**
     * Only imageList is copied onto the indexed bean, so other changed fields reach the database
     * but not the in-memory copy. Returns the result of personDao.update.
     */
    public int updatePerson(PersonBean person) {
        if (userIdPersonMap.containsKey(String.valueOf(person.userId))) {
            userIdPersonMap.get(String.valueOf(person.userId)).imageList = person.imageList;
        }
        return personDao.update(person);
    }

    /**
     * Works only for persons in the in-memory index. An id missing from userIdPersonMap returns -1
     * without touching the database. Otherwise the indexed bean, which groupPersonsMap shares, is
     * changed and then written.
     */
    public int updateAvatarUrl(long userId, String avatarUrl) {
        int result = -1;
        if (userIdPersonMap.containsKey(String.valueOf(userId))) {
            PersonBean person = userIdPersonMap.get(String.valueOf(userId));
            person.avatarUrl = avatarUrl;
            result = personDao.update(person);
        }
        return result;
    }

    /**
     * With no grouped persons in memory or in the database, this resets the saved
     * UpdateAddressBook time for the current user to 0 and returns false. ConfigUpdateType built
     * with firstLogin false reads that same key, so an AddressBookConfigType created that way then
     * carries time 0. Otherwise it returns whether ConfigUpdateManager has a saved update for this
     * type.
     */
    public static boolean needsAddressBookUpdate() {
        boolean result = false;
        Map<String, List<PersonBean>> map = AddressBookCache.getInstance().getGroupedPersons();
        if (CollectionUtils.isEmpty(map)) {
            long uid = AccountManager.getInstance().getUserId();
            PreferenceUtil.put(AppContext.getContext(), RequestType.UpdateAddressBook.toString() + uid, (long) 0);
        } else if (ConfigUpdateManager.hasSavedUpdate(RequestType.UpdateAddressBook)) {
            result = true;
        }
        return result;
    }
}
