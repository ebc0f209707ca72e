/*
 * Lets the user pick classes from a list passed in the intent and records each choice as a
 * position in allClasses. initData builds a header row with a select-all checkbox, loads the
 * earlier choices from "choosedClasses" and sets the list adapter. toggleSelectAll and
 * refreshSelectAllState keep the header in step with chosenClasses. The done button returns the
 * positions under "chooseClasses" with RESULT_CODE.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.AppContext;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassActivity extends TitleBarActivity {

	@ViewInject(R.id.tv_choose_class)
	private TextView classNameText;
	@ViewInject(R.id.chk_choose_class)
	private CheckBox selectAllCheckBox;
	private View headView;
	private CheckBox headCheckBox;
	private BaseAdapter classAdapter;
	/**
	 * Select-all state as last computed; refreshHeadCheckBox copies it to the header checkbox.
	 */
	private boolean allChecked = false;

	private	List	<	String	>	allClasses;

	@ViewInject(R.id.list_choose_class)
	private XListView classListView;
	/**
	 * Zero-based positions in allClasses; this list is what the done button returns.
	 */
	ArrayList<Integer> chosenClasses;

	/**
	 * Result code the caller must match; this screen returns it in place of RESULT_OK.
	 */
	static final int RESULT_CODE = 4660;

	@Override
	public void setupTitle() {
		setLeftIcon(R.drawable.ic_titlebar_back);
		setTitleText("选择班级");
		setRightText("完成");
	}

	@Override
	public void onRightClick(View rightView) {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("chooseClasses", chosenClasses);
		setResult(RESULT_CODE, intent);
		finish();
	}


	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The header must exist before addHeaderView and refreshSelectAllState below touch
		// headView and headCheckBox.
		initHeader();

		// 获取已经选择的班级
		chosenClasses = getIntent().getIntegerArrayListExtra("choosedClasses");
		allClasses = getIntent().getStringArrayListExtra("allClasses");

		// 判断班级是否为空
		if (null == chosenClasses) {
			chosenClasses = new ArrayList<Integer>();
		}

		// 加载适配器
		classAdapter = new ChooseClassAdapter(this, AppContext.getContext(), R.layout.item_choose, allClasses);
		classListView.addHeaderView(headView);
		classListView.setAdapter(classAdapter);
		classListView.setAutoLoadEnable(false);
		classListView.setPullLoadEnable(false);
		classListView.setPullRefreshEnable(false);
		classListView.setDivider(null);

		// 查看是否要全选
		refreshSelectAllState();
	}

	final void refreshSelectAllState() {
		// Compares sizes only, so it relies on chosenClasses holding distinct, valid positions;
		// with 3 classes and positions [0, 2] the header stays unchecked.
		allChecked = chosenClasses.size() == allClasses.size();
		refreshHeadCheckBox();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choose_class;
	}

	public void initHeader() {
		headView = getLayoutInflater().inflate(R.layout.item_choose_head, null);
		LinearLayout l = (LinearLayout) headView.findViewById(R.id.ll_item_choose_class_head);

		headCheckBox = (CheckBox) headView.findViewById(R.id.chk_choose_class_head);
		refreshHeadCheckBox();
		l.setOnClickListener(new ConfirmClassListener(this));
	}

	public void toggleSelectAll() {
		if (null == chosenClasses) {
			chosenClasses = new ArrayList<Integer>();
		}
		// Reads the header box before changing it: a checked header clears every choice, and an
		// unchecked one selects positions 0 through size minus 1. allChecked then takes the
		// opposite of the old state.
		if (headCheckBox.isChecked()) {
			chosenClasses.clear();
		} else {
			chosenClasses.clear();
			for (int i = 0; i < allClasses.size(); i++) {
				chosenClasses.add(i);
			}
		}
		classAdapter.notifyDataSetChanged();
		allChecked = !headCheckBox.isChecked();
		refreshHeadCheckBox();
	}

	public void refreshHeadCheckBox() {
		headCheckBox.setChecked(allChecked);
	}

}
