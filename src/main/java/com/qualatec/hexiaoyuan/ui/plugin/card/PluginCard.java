/*
 * Base for the plugin cards: holds display data copied from a PluginBean and leaves each subclass
 * to decide what open launches. createCard maps a bean's plugin id to the matching subclass.
 * mergeCards folds two notice beans into one NoticeCard and sums their counts when both are
 * numeric.
 */
package com.qualatec.hexiaoyuan.ui.plugin.card;

import android.content.Context;

import com.qualatec.hexiaoyuan.ui.plugin.PluginBean;
import com.qualatec.thrift.cloudcampus.CountType;
import com.qualatec.thrift.cloudcampus.PluginType;

import java.io.Serializable;

public abstract class PluginCard implements Serializable {
	
	public String pluginId;// 插件类型编号
	public String iconUrl;// 插件图标的url
	public String title;// 标题
	public long time;// 时间
	public String countValue;// 计数值
	public int countType;// 计数类型
	public String content;// 内容
	/**
	 * A drawable id that stays 0 unless a subclass constructor fills it from PluginIconHelper.
	 */
	public int iconResId;
	
	public PluginCard() {
		
	}

	PluginCard(PluginBean bean) {
		// Stores the numeric plugin id as a string; a null bean throws NullPointerException here.
		pluginId = String.valueOf(bean.pluginId);
		iconUrl = bean.iconUrl;
		title = bean.title;
		content = bean.content;
		time = bean.time;
		countType = bean.countType;
		countValue = bean.countValue;
	}

	PluginCard(String title, long time, String countValue, String content) {
		this.title = title;
		this.time = time;
		this.countValue = countValue;
		this.content = content;
		// Always marks the count as numeric, whatever text countValue holds.
		this.countType = CountType.CountType_Num.getValue();
	}
	
	public abstract void open(Context context);
	
	/**
	 * Does nothing by default, so cards that don't override it ignore indexed opens.
	 */
	public void openWithIndex(Context context, int index) {
		
	}

	public static PluginCard createCard(PluginBean bean) {
		// Returns null for any plugin id not listed below, so callers must check the result.
		PluginCard result = null;
		if (bean.pluginId == PluginType.PluginType_Homework.getValue()) { // 作业
			result = new HomeworkCard(bean);
		} else if (bean.pluginId == PluginType.PluginType_BehaveReport.getValue()) { // 日志
			result = new BehaveReportCard(bean);
		} else if (bean.pluginId == PluginType.PluginType_ScoreReport.getValue()) { // 考试
			result = new ScoreReportCard(bean);
		} else if (bean.pluginId == PluginType.PluginType_SchoolNotice.getValue()) { // 校园公告
			result = new SchoolNoticeCard(bean);
		} else if (bean.pluginId == PluginType.PluginType_Notice.getValue()) { // 通知
			result = new NoticeCard(bean);
		} else if (bean.pluginId == PluginType.PluginType_HomeworkCount.getValue()) { // 作业统计
			result = new HomeworkCountCard(bean);
		} else if (bean.pluginId == PluginType.PluginType_BehaveReportCount.getValue()) { // 日志统计
			result = new BehaveReportCountCard(bean);
		}
		
		return result;
	}

	public static PluginCard mergeCards(PluginBean primaryNotice, PluginBean secondaryNotice) {
		PluginCard primaryCard;
		if (secondaryNotice != null) {
			PluginBean newNotice = new PluginBean();
			// Id, icon and title come from the primary bean only; the secondary bean can affect
			// only count, time and content.
			newNotice.pluginId = primaryNotice.pluginId;
			newNotice.iconUrl = primaryNotice.iconUrl;
			newNotice.title = primaryNotice.title;
			
			if (primaryNotice.countType == CountType.CountType_Num.getValue()
					&& secondaryNotice.countType == CountType.CountType_Num.getValue()) { // 两个都是CountType_Num类型
				long firstCount = 0;
				long secondCount = 0;
				try {
					// Long.valueOf throws on null or non-numeric text, which jumps to the catch
					// and keeps every primary value. For example, "3" and "4" merge to "7".
					firstCount = Long.valueOf(primaryNotice.countValue);
					secondCount = Long.valueOf(secondaryNotice.countValue);
					newNotice.countValue = String.valueOf(firstCount + secondCount);
					newNotice.countType = CountType.CountType_Num.getValue();
					// Time and content follow the side with a positive count; for example, counts
					// 0 and 2 take the secondary's time and content. When both or neither count is
					// positive, the later time wins and a tie goes to the primary.
					if (firstCount <= 0 && secondCount > 0) {
						newNotice.time = secondaryNotice.time;
						newNotice.content = secondaryNotice.content;
					} else if (firstCount > 0 && secondCount <= 0) {
						newNotice.time = primaryNotice.time;
						newNotice.content = primaryNotice.content;
					} else {
						newNotice.time = primaryNotice.time >= secondaryNotice.time ? primaryNotice.time : secondaryNotice.time;
						newNotice.content = primaryNotice.time >= secondaryNotice.time ? primaryNotice.content : secondaryNotice.content;
					}
				} catch (Exception e) {
					newNotice.countValue = primaryNotice.countValue;
					newNotice.time = primaryNotice.time;
					newNotice.countType = primaryNotice.countType;
					newNotice.content = primaryNotice.content;
				}
			} else {
				// When either count type isn't numeric, the merged card copies the primary and
				// ignores the secondary.
				newNotice.countValue = primaryNotice.countValue;
				newNotice.time = primaryNotice.time;
				newNotice.countType = primaryNotice.countType;
				newNotice.content = primaryNotice.content;
			}
			
			primaryCard = new NoticeCard(newNotice);
		} else {
			primaryCard = new NoticeCard(primaryNotice);
		}
		return primaryCard;
	}
}
