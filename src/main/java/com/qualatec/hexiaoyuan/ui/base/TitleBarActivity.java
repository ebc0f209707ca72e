/*
 * Adds a title bar to BaseActivity screens: it selects the title layout and status bar tint, and
 * after the base onCreate has run initData, initViews and the config request, it binds the bar
 * views, routes their clicks through one TitleBarClickListener and calls setupTitle. Each setter
 * makes a view visible and clickable while hiding its counterpart on the same side. Subclasses
 * react through the onLeftClick, onLeftCloseClick, onRightClick and onTitleClick hooks.
 */
package com.qualatec.hexiaoyuan.ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.utils.ViewUtils;
import com.qualatec.hexiaoyuan.view.CountBadgeView;

public abstract class TitleBarActivity extends BaseActivity {

	private ImageButton leftButton;

	private TextView titleText;

	private ImageButton rightButton;

	private TextView rightText, leftText,leftCloseText;

	private View.OnClickListener clickListener = new TitleBarClickListener(this);

	/**
	 * 设置标题
	 */
	public abstract void setupTitle();

	@Override
	public boolean useStatusBarTint() {
		return true;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up only after super.onCreate, so title setters called from initData or
		// initViews do nothing; setupTitle is the place for initial title state.
		if (getRootView() != null) {
			leftButton = (ImageButton) findViewById(R.id.titleBar_left_btn);
			leftCloseText = (TextView) findViewById(R.id.titleBar_left_close_btn);
			titleText = (TextView) findViewById(R.id.titleBar_title);
			rightButton = (ImageButton) findViewById(R.id.titleBar_right_btn);
			rightText = (TextView) findViewById(R.id.titleBar_right_text);
			leftText = (TextView) findViewById(R.id.titleBar_left_text);

			leftButton.setOnClickListener(clickListener);
			leftCloseText.setOnClickListener(clickListener);
			titleText.setOnClickListener(clickListener);
			rightButton.setOnClickListener(clickListener);
			rightText.setOnClickListener(clickListener);
			leftText.setOnClickListener(clickListener);

			// Comes after setOnClickListener, which marks a view clickable, so these views ignore
			// taps until a setter or showTitleDropdownIcon enables them; leftCloseText is not
			// reset here and stays clickable.
			leftButton.setClickable(false);
			titleText.setClickable(false);
			rightButton.setClickable(false);
			rightText.setClickable(false);
			leftText.setClickable(false);
			setupTitle();
		}
	}


	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initViews() {

	}

	public void setTitleText(int titleResID) {
		if (titleText != null)
			titleText.setText(titleResID);
	}

	public void setTitleText(String title) {
		if (titleText != null)
			titleText.setText(title);
	}

	public void showTitleDropdownIcon() {
		if (titleText != null) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.ic_down_white);
			if (drawable != null) {
				// Compound drawables need explicit bounds; the drawable's minimum size is used.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			titleText.setCompoundDrawables(null, null, drawable, null);
			titleText.setBackgroundColor(getResources().getColor(R.color.transparent));
			// The only place the title becomes clickable, so onTitleClick fires only on screens
			// that show the dropdown icon.
			titleText.setClickable(true);
		}
	}

	public void setLeftIcon(int leftResID) {
		if (null != leftButton) {
			leftButton.setImageResource(leftResID);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setClickable(true);
			if (leftText != null) {
				leftText.setVisibility(View.GONE);
				leftText.setClickable(false);
			}
		}
	}

	/**
	 * Expects rightText to have been bound in onCreate; a disabled text turns grey.
	 */
	protected void setRightTextEnabled(boolean enable) {
		rightText.setClickable(enable);
		rightText.setTextColor(enable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_grey));
	}


	/**
	 * The badge is created on the first call and kept in the button's tag, so its position, taken
	 * from the button's screen x plus its width plus 20 at that moment, is never recomputed.
	 */
	public void setRightTipVisible(boolean vis) {
		int[] location = new int[2];
		rightButton.getLocationOnScreen(location);
		CountBadgeView tag = (CountBadgeView) rightButton.getTag();
		if (tag == null) {
			tag = new CountBadgeView(this, rightButton);
			tag.setPosition(location[0] + rightButton.getWidth() + 20, ScreenUtils.dpToPx(10.0F));
			rightButton.setTag(tag);
		}

		if (vis) {
			tag.show();
		} else {
			tag.hide();
		}
	}

	public void showBackButton() {
		setLeftIcon(R.drawable.ic_titlebar_back);
	}

	public void setLeftCloseVisible(boolean b){
		leftCloseText.setVisibility(b?View.VISIBLE:View.GONE);
	}

	public void setRightIcon(int rightResID) {
		if (null != rightButton) {
			rightButton.setImageResource(rightResID);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setClickable(true);
			applyEndMargin(rightButton);
			if (rightText != null) {
				rightText.setVisibility(View.GONE);
				rightText.setClickable(false);
			}
		}
	}

	public void setRightText(int textResID) {
		String text = this.getResources().getText(textResID).toString();
		setRightText(text);
	}

	public void setLeftText(int textResID) {
		String text = this.getResources().getText(textResID).toString();
		setLeftText(text);
	}

	/**
	 * Showing the right text hides and disables the right icon, so only one of the two is active
	 * at a time.
	 */
	public void setRightText(String rightText) {
		if (null != this.rightText) {
			this.rightText.setText(rightText);
			this.rightText.setVisibility(View.VISIBLE);
			this.rightText.setClickable(true);
			applyEndMargin(this.rightText);
			if (rightButton != null) {
				rightButton.setVisibility(View.GONE);
				rightButton.setClickable(false);
			}
		}
	}

	public void setLeftText(String leftText) {
		if (null != this.leftText) {
			this.leftText.setText(leftText);
			this.leftText.setVisibility(View.VISIBLE);
			this.leftText.setClickable(true);
			applyEndMargin(this.leftText);
			if (leftButton != null) {
				leftButton.setVisibility(View.GONE);
				leftButton.setClickable(false);
			}
		}
	}

	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	public void setLeftTextColor(int color) {
		leftText.setTextColor(color);
	}

	/**
	 * Extends the touch area by 44 dp, passed as the third of the four extents to expandTouchArea.
	 */
	private void applyEndMargin(View v) {
		int endMargin = ScreenUtils.dpToPx(44.0F);
		ViewUtils.expandTouchArea(v, 0, 0, endMargin, 0);
	}

	public void onLeftClick(View v) {
		finish();
	}

	public void onLeftCloseClick(View v){
		finish();
	}

	public void onRightClick(View v) {
	}

	public void onTitleClick(View v) {
	}

}
