/*
 * Shows the user's classes as a plain list taken from the classes string array extra of the
 * launching intent. initData reads the array, and initViews wraps it in a list for a
 * UserClassAdapter that uses the item_class_list row layout.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;

import java.util.Arrays;

public class UserClassListActivity extends TitleBarActivity {

	private String[] classNames;

	@ViewInject(R.id.user_class_list)
	private ListView classListView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_user_class_list;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		classNames = getIntent().getStringArrayExtra("classes");
	}

	@Override
	public void setupTitle() {
		setTitleText(R.string.my_class_title);
		showBackButton();
	}

	@Override
	public void initViews() {
		// Arrays.asList throws NullPointerException on a null array, so the classes extra must be
		// present and initData must already have set classNames.
		classListView.setAdapter(new UserClassAdapter(this, this, R.layout.item_class_list, Arrays.asList(classNames)));
	}

}
