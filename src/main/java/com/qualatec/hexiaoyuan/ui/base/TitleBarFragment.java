package com.qualatec.hexiaoyuan.ui.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.utils.ScreenUtils;
import com.qualatec.hexiaoyuan.utils.ViewUtils;
import com.qualatec.hexiaoyuan.view.CountBadgeView;

/**
 * Fragment whose root is a vertical LinearLayout with a shared title bar above the subclass
 * content. Title bar clicks go to the onLeftClick, onTitleClick and onRightClick hooks.
 */
public abstract class TitleBarFragment extends BaseFragment implements View.OnClickListener {
    protected Activity activity;
    private ViewGroup container;
    private View content;

    private ImageButton leftButton;
    private TextView titleText;
    private ImageButton rightButton;
    private TextView rightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is built once and then reused. On reuse it is first detached from its old
        // parent, because a view that has a parent cannot be added to another. The init hooks are
        // not run again.
        if (this.container != null) {
            ViewGroup parent = (ViewGroup) this.container.getParent();
            if (parent != null)
                parent.removeView(this.container);
        } else {
            this.container = new LinearLayout(getActivity());
            LinearLayout mainView = (LinearLayout)this.container;
            mainView.setOrientation(LinearLayout.VERTICAL);

            // The fragment's root view is the container.
            // Inflate the title bar layout inside the fragment.
            ViewGroup titleBar = (ViewGroup)inflater.inflate(R.layout.titlebar, mainView);

            // Inflate the child content that extended from this base class.
            content = createView(inflater);
            // The content is added after the title bar, so it sits below it and fills the
            // remaining space.
            mainView.addView(content, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            com.lidroid.xutils.ViewUtils.inject(mainView);

            // Inflating with a root attaches the layout and returns that root, so titleBar is
            // mainView itself. These lookups therefore search the content as well, and content
            // layouts must not reuse these ids.
            leftButton = (ImageButton) titleBar.findViewById(R.id.titleBar_left_btn);
            titleText = (TextView) titleBar.findViewById(R.id.titleBar_title);
            rightButton = (ImageButton) titleBar.findViewById(R.id.titleBar_right_btn);
            rightText = (TextView) titleBar.findViewById(R.id.titleBar_right_text);

            // All four views share this fragment as their listener, and onClick tells them apart
            // by view id.
            leftButton.setOnClickListener(this);
            titleText.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            rightText.setOnClickListener(this);

            // disable all buttons by default
            leftButton.setClickable(false);
            titleText.setClickable(false);
            rightButton.setClickable(false);
            rightText.setClickable(false);

            // These hooks run in this order, and only when the container is first built. The title
            // bar views are already found, so the title setters work inside them.
            initViews();
            initData(savedInstanceState);
            setListeners();
        }

        return this.container;
    }


    public View getContent() {
        return content;
    }

    /**
     * The child fragment MUST implement this; it is called first when the view is created.
     */
    public abstract void initViews();

    /**
     * The child fragment MUST implement this; it is called after initViews.
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * Invoked after initData, class fragment can override this for implement additional listeners's setting.
     */
    public abstract void setListeners();

    /**
     * The null check makes the title setters do nothing before the view has been created.
     */
    public void setTitle(int resId) {
        if (titleText != null) {
            titleText.setText(resId);
        }
    }

    public void setTitle(String str) {
        if (titleText != null) {
            titleText.setText(str);
        }
    }

    /**
     * Puts a down arrow to the right of the title and makes the title clickable, so onTitleClick
     * fires. setCompoundDrawables needs bounds, so the drawable's own minimum size is set first.
     */
    public void showTitleDropdown() {
        if (titleText != null) {
            final Drawable arrow = getResources().getDrawable(R.drawable.ic_arrow_down);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, arrow, null);
            titleText.setClickable(true);
        }
    }

    /**
     * Removes the arrow and sets a transparent background.
     */
    protected void hideTitleDropdown() {
        if (titleText != null) {
            titleText.setCompoundDrawables(null, null, null, null);
            titleText.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * set left button icon
     */
    public void setLeftButtonIcon(int res) {
        if (leftButton != null) {
            leftButton.setImageResource(res);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setClickable(true);
        }
    }

    /**
     * show right button with icon only for image
     */
    public void setRightButtonIcon(int res) {
        // The right icon and the right text exclude each other. Showing one hides the other and
        // turns off its clicks.
        if (rightButton != null) {
            rightButton.setImageResource(res);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setClickable(true);
            applyTitleMargin(rightButton);
            if (rightText != null) {
                rightText.setVisibility(View.GONE);
                rightText.setClickable(false);
            }
        }
    }

    /**
     * Widens the given view's touch area through ViewUtils.expandTouchArea, passing 44dp as the
     * third of the four extents.
     */
    private void applyTitleMargin(View rightBt) {
        ViewUtils.expandTouchArea(rightBt, 0, 0, ScreenUtils.dpToPx(44.0F), 0);
    }

    /**
     * show right button only for text
     */
    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
            rightText.setClickable(true);
            applyTitleMargin(rightText);
            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
                rightButton.setClickable(false);
            }
        }
    }

    /**
     * Resolves the string resource and delegates, so the same exclusion with the right icon
     * applies.
     */
    public void setRightText(int strid) {
        setRightText(getResources().getText(strid).toString());
    }

    /**
     * override this method to catch left button click event
     *
     * @param v left button view
     */
    public void onLeftClick(View v) {

    }

    /**
     * override this method to catch right button/text click event
     *
     * @param v right button/text view
     */
    public void onRightClick(View v) {

    }

    /**
     * override this method to catch title click event
     *
     * @param v title view
     */
    public void onTitleClick(View v) {

    }

    /**
     * The right icon and the right text both report to onRightClick. Ids not listed here are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_left_btn:
                onLeftClick(v);
                break;
            case R.id.titleBar_title:
                onTitleClick(v);
                break;
            case R.id.titleBar_right_btn:
            case R.id.titleBar_right_text:
                onRightClick(v);
                break;
        }
    }
    /**
     * 在左侧按钮上显示角标
     * @param show true 显示 false 隐藏
     */
    public void showTagTip(boolean show) {
    	// leftButton must exist, so call this only after the view is created. The badge's left
    	// margin is the button's right edge on screen plus 20 px. For example, a button at x=0
    	// that is 96 px wide gives 116. Before layout, both the location and the width can be 0.
    	int[] location = new int[2]; 
    	leftButton.getLocationOnScreen(location); 
    	// A badge is reused only if one is found in the left button's tag. Otherwise a new one is
    	// created.
    	CountBadgeView holderView =  (CountBadgeView)leftButton.getTag();
    	if(null == holderView) {
    		holderView = new CountBadgeView(activity, this.leftButton);
    		holderView.setBadgeMargin((location[0] + this.leftButton.getWidth())+20,
                    ScreenUtils.dpToPx(10.0F));
    		this.leftButton.setTag(holderView);
    	}
    	
    	if(show) {
    		holderView.show();
    	} else {
    		holderView.hide();
    	}
    }
}
