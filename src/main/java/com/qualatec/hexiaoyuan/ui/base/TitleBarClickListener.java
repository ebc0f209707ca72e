/*
 * Dispatches clicks from the title bar views to the matching TitleBarActivity hook by view id; the
 * left icon and left text share one hook, as do the right icon and right text.
 */
package com.qualatec.hexiaoyuan.ui.base;

import android.view.View;

import com.qualatec.hexiaoyuan.R;

class TitleBarClickListener implements View.OnClickListener {
	
	final TitleBarActivity titleBar;
	
	TitleBarClickListener(TitleBarActivity titleBar) {
		this.titleBar = titleBar;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleBar_left_btn:
			case R.id.titleBar_left_text:
				titleBar.onLeftClick(v);
				break;
			case R.id.titleBar_left_close_btn:
				titleBar.onLeftCloseClick(v);
				break;
			case R.id.titleBar_right_btn:
			case R.id.titleBar_right_text:
				titleBar.onRightClick(v);
				break;
			case R.id.titleBar_title:
				titleBar.onTitleClick(v);
				break;
			default:
				break;
		}
	}
}
