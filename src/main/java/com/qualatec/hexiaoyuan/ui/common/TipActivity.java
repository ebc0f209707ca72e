/*
 * Shows a dialog-style screen whose title and message come from EXTRA_TITLE and EXTRA_CONTENT. The
 * screen is closed by the exit view or, from API level 11, by a touch outside it.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;

/**
 * 
 * function 弹窗提示
 *
 */
public class TipActivity extends BaseActivity{
	/**
	 * Intent keys that initData reads for the title text and the body text.
	 */
	public static final String EXTRA_TITLE = "dialog_title";
	public static final String EXTRA_CONTENT = "dialog_content";

	@ViewInject(R.id.dialog_title)
	private TextView titleView;
	

	@ViewInject(R.id.dialog_content)
	private TextView contentView;

	@ViewInject(R.id.dialog_exit)
	private TextView exitView;

	@Override
	public void initViews() {
		// API vervion 11 以上可以使用弹窗外点击消失
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(true);
		}
		exitView.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		// A missing extra gives null, and a TextView shows null as empty text.
		titleView.setText(title);
		contentView.setText(content);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_tip;
	}

}
