/*
 * Caches one lesson-list server response per user in a local ORMLite table, keyed by the current
 * account's user id. create and save store a network response, and load reads it back.
 * fetchFromNet and loadFromDbObservable wrap those two paths as Observables that the fragment
 * merges. The parallel static arrays describe eight built-in lesson entries, and buildLessonInfo
 * and getIconRes index into them by lesson id.
 */
package com.qualatec.hexiaoyuan.ui.lesson;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.data.BaseDao;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.cloudcampus.GetLessonInfoListRsp;
import com.qualatec.thrift.cloudcampus.LessonInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 课程
 */
@DatabaseTable(tableName = "LessonBean")
public class LessonBean {
	public static final String LOG_TAG = "Lesson";
	/**
	 * The user id is the primary key, so each account holds at most one row and a later save
	 * replaces the earlier one.
	 */
	@DatabaseField(id = true, columnName = "userId")
	public long userId;

	/**
	 * The whole response is stored as one serialized value, so its class must stay serializable
	 * and able to read rows that were already written.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE, columnName = "rsp")
	public GetLessonInfoListRsp rsp;

	public String toString() {
		return "[userId:" + userId + "rsp:" + rsp + "]";
	}

	/**
	 * The bean is stamped with whichever user is current when this runs, so the row is filed under
	 * the account active at that moment.
	 */
	public static LessonBean create(GetLessonInfoListRsp rsp) {
		LessonBean lessonBean = new LessonBean();
		lessonBean.userId = AccountManager.getInstance().getUserId();
		lessonBean.rsp = rsp;
		return lessonBean;
	}

	/**
	 * createOrUpdate inserts the row for the bean's userId or overwrites the existing one; a null
	 * bean is skipped.
	 */
	public static void save(LessonBean lessonBean) {
		if (lessonBean != null) {
			BaseDao<LessonBean, Long> baseDao = new BaseDao<LessonBean, Long>(LessonBean.class);
			baseDao.createOrUpdate(lessonBean);
		}
	}

	/**
	 * Returns the row for the current user, or null when nothing has been saved for that id yet.
	 */
	public static LessonBean load() {
		BaseDao<LessonBean, Long> baseDao = new BaseDao<LessonBean, Long>(LessonBean.class);
		return baseDao.queryForId(AccountManager.getInstance().getUserId());
	}

	/**
	 * Each network response is converted, written to the database and then emitted by
	 * LessonNetConverter.
	 */
	public static Observable<LessonBean> fetchFromNet() {
		return ApiClient.getInstance().requestLessonInfoList().flatMap(new LessonNetConverter());
	}

	/**
	 * The database query runs when something subscribes, not when this method is called; it emits
	 * the cached bean or an error.
	 */
	public static Observable<LessonBean> loadFromDbObservable() {
		return Observable.create(new LessonDbLoader());
	}

	/**
	 * Builds a bean for the current user from the eight built-in entries, ids 0 to 7, with the
	 * localized lesson title as its introduction.
	 */
	private static LessonBean createDefault() {
		LessonBean result = new LessonBean();
		result.userId = AccountManager.getInstance().getUserId();

		GetLessonInfoListRsp rsp = new GetLessonInfoListRsp();
		rsp.introduce = ResourceUtils.getString(R.string.lesson_title);
		List<LessonInfo> list = new ArrayList<LessonInfo>();
		list.add(buildLessonInfo(0));
		list.add(buildLessonInfo(1));
		list.add(buildLessonInfo(2));
		list.add(buildLessonInfo(3));
		list.add(buildLessonInfo(4));
		list.add(buildLessonInfo(5));
		list.add(buildLessonInfo(6));
		list.add(buildLessonInfo(7));
		rsp.lessonList = list;
		result.rsp = rsp;
		return result;
	}


	/**
	 * titles, jumpUrls and iconResIds are parallel arrays: index i of each describes the same
	 * lesson, so all three must keep the same length and order.
	 */
	private static String[] titles = {"好爸妈", "宝贝故事", "搜作文", "搜试卷", "学霸讲题", "成语接龙", "新华字典", "长郡学习包"};

	private static String[] jumpUrls = {
			"http://client.hbm100.com/canon/list.htm",
			"http://m.babystory365.com/app/m_app.htm?mode=share&from=&siteFlag=",
			"http://m.zuoyetong.com.cn/comp?partner=wechat",
			"http://m.zuoyetong.com.cn/tk?partner=wechat",
			"http://203.0.113.10/fudao/super-scholar.html",
			"http://a.leleketang.com/chengyu/?track_id=YOUR_TRACK_ID",
			"http://a.leleketang.com/zidian/?track_id=YOUR_TRACK_ID",
			"http://wxh5.campus-video.example/mobile/teacher/listvideo?from=singlemessage&isappinstalled=0"
	};

	private static int[] iconResIds = {
			R.drawable.study_icon_hbm
			, R.drawable.study_icon_bbgs
			, R.drawable.study_icon_szw
			, R.drawable.study_icon_sst
			, R.drawable.study_icon_xbjt
			, R.drawable.study_icon_cyjl
			, R.drawable.study_icon_xhzd
			, R.drawable.study_icon_cjxxb};

	/**
	 * index must be 0 to 7; any other value makes the array reads throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LessonInfo buildLessonInfo(int index) {
		LessonInfo item = new LessonInfo();
		item.id = index;
		item.title = titles[index];
		item.jumpUrl = jumpUrls[index];
		return item;
	}

	/**
	 * Ids past the end of iconResIds fall back to one fixed drawable. For example, id 3 returns
	 * the fourth icon and id 12 returns the fallback.
	 */
	public static int getIconRes(long lessonId) {
		return lessonId >= iconResIds.length ? R.drawable.study_icon_xhzd : iconResIds[(int) lessonId];
	}
}
