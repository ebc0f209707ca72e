/*
 * Shows address-book people grouped in an expandable list, with a checkbox per group, per person
 * and a select-all header row, and returns the chosen user ids. initData pulls the grouped people
 * from AddressBookCache and fills four lists indexed by the same group position: names, people,
 * group check flags and per-person check flags. It pre-checks people whose ids appear under their
 * group name in the "choosedGroup" map. The adapter and click listeners read and write those
 * flags, and onRightClick turns the checked flags into a map from group name to id list plus a
 * flat list of ids as strings.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.AddressBookCache;
import com.qualatec.hexiaoyuan.account.config.type.PersonBean;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseTeacherActivity extends TitleBarActivity {

	private CheckBox selectAllCheckBox;
	@ViewInject(R.id.expanded_list) private ExpandableListView expandableList;

	private List<String> groupNames;
	private List<List<PersonBean>> groupPersons;
	private LayoutInflater inflater;
	TeacherExpandableAdapter teacherAdapter;
	/**
	 * One single-entry map per group holding its KEY_GROUP_CHECK flag, at the same index as
	 * groupNames and groupPersons.
	 */
	List<Map<String, Boolean>> groupCheckStates;
	/**
	 * childCheckStates.get(i).get(j) holds the KEY_CHILD_CHECK flag of groupPersons.get(i).get(j).
	 */
	List<List<Map<String, Boolean>>> childCheckStates;
	private static final String KEY_GROUP_CHECK = "GROUP_CHECK";
	private static final String KEY_CHILD_CHECK = "CHILD_CHECK";
	private static final int RESULT_CODE = 4;

	private ArrayList<String> selectedNames = new ArrayList<String>();
	private static final String KEY_SELECT_ALL_COUNT = "SELECT_ALL_COUNT";
	private static final String KEY_SELECT_TEC_BEAN = "SELECT_TEC_BEAN";
	/**
	 * Set true only in onRightClick when every person is checked; the cancel paths send false.
	 */
	private Boolean selectAll = false;

	/**
	 * Maps a group name to its checked user ids; it starts as the intent's map and is cleared and
	 * rebuilt on completion.
	 */
	private Map<String, List<Long>> selectedGroups = null;

	@Override
	public void setupTitle() {
		showBackButton();
		setTitleText("选择收件人");
		setRightText("完成");
	}

	@Override
	public void initViews() {
		teacherAdapter = new TeacherExpandableAdapter();
		expandableList.setAdapter(teacherAdapter);

		setChildClickListener();
	}

	final void toggleAllGroups(){
		// The select-all box is not clickable, so its state here is the value before the tap.
		// Checked clears every group and child, unchecked sets them all, and then the box flips.
		if(selectAllCheckBox.isChecked()){
			for (int i =0;i<groupCheckStates.size();i++){
				groupCheckStates.get(i).put(KEY_GROUP_CHECK,false);
				setChildrenChecked(i,false);
			}
		}else{
			for (int i =0;i<groupCheckStates.size();i++){
				groupCheckStates.get(i).put(KEY_GROUP_CHECK, true);
				setChildrenChecked(i,true);
			}
		}
		teacherAdapter.notifyDataSetChanged();
		setSelectAllChecked(!selectAllCheckBox.isChecked());
	}

	void setSelectAllChecked(Boolean select){
		selectAllCheckBox.setChecked(select);
	}
	final void updateSelectAllState(){
		// True only when every group flag is set; with no groups it stays true.
		Boolean isAll = true;
		for (int i =0;i<groupCheckStates.size();i++){
			if(!groupCheckStates.get(i).get(KEY_GROUP_CHECK)){
				isAll = false;
				break;
			}
		}
		setSelectAllChecked(isAll);
	}
	private void setChildClickListener(){
		expandableList.setOnChildClickListener(new TeacherChildClickListener(this));
	}

	@Override
	public void onRightClick(View rightView) {
		// Rebuilding from the flags drops any id from the intent that belongs to no listed person.
		selectedGroups.clear();
		int checkedCount = 0;
		int totalCount = 0;
		for (int i = 0; i < childCheckStates.size(); i++) {
			List<Long> userIdList = new ArrayList<Long>();
			for (int k = 0; k < childCheckStates.get(i).size(); k++) {
				if (childCheckStates.get(i).get(k).get(KEY_CHILD_CHECK)) {
					checkedCount++;
					userIdList.add(groupPersons.get(i).get(k).userId);
					selectedNames.add("" + groupPersons.get(i).get(k).userId);
				}
			}
			// Groups with no checked person get no entry; the key is the first person's groupName
			// rather than groupNames.get(i).
			if (CollectionUtils.isNotEmpty(userIdList)) {
				if(groupPersons.get(i).get(0) != null ){
					selectedGroups.put(groupPersons.get(i).get(0).groupName, userIdList);
				}
			}
			totalCount = totalCount + childCheckStates.get(i).size();
		}
		// With groups of 2 and 3 people and all 5 checked, 5 == 5 sets selectAll, while 4 of 5
		// leaves it false; with no people at all, 0 == 0 also sets it.
		if (checkedCount == totalCount) {
			selectAll = true;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_SELECT_ALL_COUNT, selectAll);
		bundle.putStringArrayList(KEY_SELECT_TEC_BEAN, selectedNames);
		intent.putExtras(bundle);
		// The map travels as a Serializable extra under "SELECT_GROUP", next to the bundle's flag
		// and id strings.
		intent.putExtra("SELECT_GROUP", (Serializable)selectedGroups);
		setResult(RESULT_CODE, intent);
		finish();
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		groupNames = new ArrayList<String>();
		groupPersons = new ArrayList<List<PersonBean>>();
		groupCheckStates = new ArrayList<Map<String, Boolean>>();
		childCheckStates = new ArrayList<List<Map<String, Boolean>>>();

		selectedGroups = (Map<String, List<Long>>) getIntent().getSerializableExtra("choosedGroup");
		if(selectedGroups == null){
			selectedGroups = new HashMap<String, List<Long>>();
		}
		Map<String, List<PersonBean>> groupedPersons = AddressBookCache.getInstance().getGroupedPersons();

		// 头部全选
		addSelectAllHeader();

		// Group positions follow the iteration order of the cache's map; every group starts
		// unchecked.
		for (Map.Entry<String, List<PersonBean>> entry : groupedPersons.entrySet()) {

			Map<String, Boolean> group = new HashMap<String, Boolean>();
			group.put(KEY_GROUP_CHECK, false);
			groupCheckStates.add(group);
			groupNames.add(entry.getKey());
			groupPersons.add(entry.getValue());
		}


		/**
		 * 组名是否被选中
		 */
		for (int i = 0; i < groupPersons.size(); i++) {
			List<Map<String, Boolean>> childs = new ArrayList<Map<String, Boolean>>();
			List<Long> userIdList = null;
			Boolean groupCheckCount = true;
			// The lookup key is the first person's groupName, the same key onRightClick writes.
			if (selectedGroups!=null && groupPersons.get(i).get(0) != null) {
				userIdList = selectedGroups.get(groupPersons.get(i).get(0).groupName);
			}
			/**
			 * 判断组中每个孩子是否被选中
			 */
			for (int j = 0; j < groupPersons.get(i).size(); j++) {
				Map<String, Boolean> child = new HashMap<String, Boolean>();
				// A person is pre-checked only if the group has a non-empty id list containing
				// that person's userId, and any miss clears groupCheckCount. For people with ids 5
				// and 7 and the list [5], the first is checked, the second is not, and the group
				// stays unchecked.
				if (CollectionUtils.isEmpty(userIdList)) {
					child.put(KEY_CHILD_CHECK, false);
					groupCheckCount = false;
				} else if (CollectionUtils.isNotEmpty(userIdList) && userIdList.contains(groupPersons.get(i).get(j).userId)) {
					child.put(KEY_CHILD_CHECK, true);
				} else {
					child.put(KEY_CHILD_CHECK, false);
					groupCheckCount = false;
				}
				childs.add(child);
			}
			// Later groups are still unchecked when this runs, so select-all can only turn on at
			// the last group, and then only if every earlier group was fully pre-checked too.
			if (null != userIdList && groupCheckCount) {
				groupCheckStates.get(i).put(KEY_GROUP_CHECK,true);
				updateSelectAllState();
			}
			childCheckStates.add(childs);
		}

		// Created last; the adapter's view methods inflate rows with it.
		inflater = LayoutInflater.from(this);
	}

	/**
	 * 头部添加全选
	 */
	private void addSelectAllHeader() {
		View headView = getLayoutInflater().inflate(R.layout.item_choose_class, null);
		LinearLayout linearLayout = (LinearLayout) headView.findViewById(R.id.layout_class);
		selectAllCheckBox = (CheckBox) headView.findViewById(R.id.chk_choose_class);
		selectAllCheckBox.setClickable(false);
		TextView classNameText = (TextView) headView.findViewById(R.id.class_name);
		classNameText.setText("全选");
		setSelectAllChecked(false);
		linearLayout.setOnClickListener(new ConfirmTeacherListener(this));
		expandableList.addHeaderView(headView);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choose_teacher;
	}

	void setChildrenChecked(int groupIndex, Boolean isChecked) {
		// Changes only the flags; toggleAllGroups calls notifyDataSetChanged afterwards to redraw.
		for (int i = 0; i < childCheckStates.get(groupIndex).size(); i++) {
			childCheckStates.get(groupIndex).get(i).put(KEY_CHILD_CHECK, isChecked);
		}
	}

	class TeacherExpandableAdapter extends BaseExpandableListAdapter {
		final ChooseTeacherActivity activity = ChooseTeacherActivity.this;
		@Override
		public int getGroupCount() {
			return groupNames.size();

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupPersons.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupPersons.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they stay stable only while the four lists keep their
			// order.
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choose_class, null);
			}

			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.chk_choose_class);
			LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_class);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.ic_arrow);

			// Recycled rows keep their old icon, so the arrow is reset to down before switching to
			// up for an expanded group.
			imageView.setImageResource(R.drawable.ic_arrow_down);

			if (isExpanded) {
				imageView.setImageResource(R.drawable.ic_arrow_up);
			}
			TextView classNameText = (TextView) convertView.findViewById(R.id.class_name);
			classNameText.setText(groupNames.get(groupPosition));

			Boolean isChecked = groupCheckStates.get(groupPosition).get(KEY_GROUP_CHECK);
			cb.setChecked(isChecked);

			// A new listener is set on every bind, so a recycled checkbox acts on the group
			// position it now shows.
			cb.setOnClickListener(new GroupCheckListener(this,cb,groupPosition));

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_teacher_name, null);
			}
			TextView teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.chk_teacher);

			PersonBean person = groupPersons.get(groupPosition).get(childPosition);
			teacherName.setText(person.name);

			// Only the flag is shown here; taps on a person go to the child click listener set in
			// initViews.
			Boolean isChildChecked = childCheckStates.get(groupPosition).get(childPosition).get(KEY_CHILD_CHECK);
			cb.setChecked(isChildChecked);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void onLeftClick(View leftView) {
		// Cancelling reports the same RESULT_CODE as completion, with false, an empty id list and
		// no "SELECT_GROUP" extra, so the caller tells the two apart by content.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_SELECT_ALL_COUNT, false);
		selectedNames.clear();
		bundle.putStringArrayList(KEY_SELECT_TEC_BEAN, selectedNames);
		intent.putExtras(bundle);
		setResult(RESULT_CODE, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Sends the same cancel result as the left button.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_SELECT_ALL_COUNT, false);
		selectedNames.clear();
		bundle.putStringArrayList(KEY_SELECT_TEC_BEAN, selectedNames);
		intent.putExtras(bundle);
		setResult(RESULT_CODE, intent);
		finish();
	}

}
