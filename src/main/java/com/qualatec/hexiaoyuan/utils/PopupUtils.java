/*
 * Builds and shows PopupWindows: a scrollable list drop-down under an anchor, a horizontal
 * copy/delete menu above an anchor in two styles, and a date picker at the bottom. Every show
 * method stores its window in the static popupWindow field, so only the latest one is reachable,
 * and dismiss() and the package listener classes close it through that field. The list and menu
 * popups size themselves by measuring inflated content with measure(0, 0) and adding the padding
 * of their background drawable.
 */
package com.qualatec.hexiaoyuan.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.me.UserDetailsActivity.BirthdayPickListener;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.hexiaoyuan.view.datepicker.DatePickerView;

import java.util.List;

/**
 * 弹出View帮助类
 */
public class PopupUtils {
    /**
     * Callbacks for showListPopup: onBindItem fills each row through PopupListAdapter, and
     * onItemClick fires through PopupItemClickListener before the popup is dismissed.
     */
    public interface PopupListListener<T> {
        /**
         * 绑定每个列表项
         *
         * @param holder 列表项视图对应的ViewHolder
         * @param t      数据模型
         */
        void onBindItem(ViewHolder holder, T t);

        /**
         * 列表项被选中
         *
         * @param parent   父容器
         * @param view     列表项视图
         * @param position 列表项位置
         * @param id       id
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Receives the copy and delete taps from showMenuPopup and showThinMenuPopup; the popup is
     * dismissed right after each call.
     */
    public interface MenuActionListener {
        /**
         * 复制按钮点选事件
         */
        void onCopy();

        /**
         * 删除按钮点选事件
         */
        void onDelete();
    }

    /**
     * Row count at which the list popup stops growing; beyond it the height is capped and the list
     * scrolls.
     */
    private static final int MAX_VISIBLE_ROWS = 5;

    /**
     * Overwritten by each show call; click listeners dismiss whichever window it holds at click
     * time.
     */
    static PopupWindow popupWindow;

    /**
     * Starts at two thirds of the screen height by integer math (1920 / 3 * 2 = 1280), but
     * showListPopup overwrites it with the five-row cap before reading it.
     */
    private static int popupMaxHeight = ScreenUtils.getScreenHeight() / 3 * 2;

    /**
     * Application context read once at class initialization; all inflation and resource lookups
     * here use it instead of the anchor's context.
     */
    private static Context context = MainApplication.getInstance();

    private PopupUtils() {

    }

    /**
     * 显示弹出列表,类似Android内置的下拉列表
     *
     * @param anchor   要弹出的View Anchoring
     * @param data     数据集合
     * @param lResId   item Layout id
     * @param listener 列表监听器
     * @param <T>      数据模型
     */
    public static <T> void showListPopup(View anchor, List<T> data, int lResId, final PopupListListener<T> listener) {
        // Fetched only to read its nine-patch padding; the window background comes from a second
        // getDrawable call further down.
        NinePatchDrawable popUpBack = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.pop_pull_down);
        Rect popBorder = new Rect();

        int[] location = new int[2];
        // Screen coordinates of the anchor's top-left corner, used to place the popup under it.
        anchor.getLocationOnScreen(location);

        View popContentView = View.inflate(context, R.layout.popupwindow_lv, null);

        ListView lv = (ListView) popContentView.findViewById(R.id.lv_popup_window);
        // Row binding and clicks are forwarded to the caller's listener through the package
        // adapter and item-click classes.
        lv.setAdapter(new PopupListAdapter(context, lResId, data, listener));
        lv.setOnItemClickListener(new PopupItemClickListener(listener));

        ListAdapter listAdapter = lv.getAdapter();
        // Empty data returns before any window is created, so popupWindow keeps whatever it held
        // before.
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }
        // Only the first row is measured and all rows are taken to share its height; measure(0, 0)
        // passes UNSPECIFIED specs, giving the row's natural height.
        View child = listAdapter.getView(0, null, lv);
        child.measure(0, 0);
        int height = child.getMeasuredHeight();

        //计算最大高度
        popUpBack.getPadding(popBorder);
        popupWindow = new PopupWindow(popContentView);
        popContentView.measure(0, 0);
        // Always half the screen width, whatever the content.
        popupWindow.setWidth(ScreenUtils.getScreenWidth() / 2);
        // With 40 px rows, padding top 8 and bottom 12, and dpToPx(10) = 20: three rows give
        // 120+20+20 = 160 px, while eight rows give 360 and are capped at 200+20+20 = 240 by the
        // five-row limit.
        int popHeight = height * data.size() + popBorder.bottom + popBorder.top + ScreenUtils.dpToPx(10.0F);
        popupMaxHeight = height * MAX_VISIBLE_ROWS + popBorder.bottom + popBorder.top + ScreenUtils.dpToPx(10.0F);
        if (popHeight > popupMaxHeight) {
            popupWindow.setHeight(popupMaxHeight);
        } else {
            popupWindow.setHeight(popHeight);
        }
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_pull_down));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Centers the popup under the anchor: anchor x = 400, width 200, popup 540 wide gives x =
        // 400+100-270 = 230; y is the anchor's bottom edge raised by 2 dp, so the popup overlaps
        // it slightly.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWindow.getWidth() / 2, location[1] + anchor.getHeight() - ScreenUtils.dpToPx(2.0F));
    }

    /**
     * 显示操作菜单
     *
     * @param anchor   Anchoring
     * @param copy     复制文案
     * @param delete   删除文案
     * @param listener 点选复制或删除事件监听
     */
    public static void showMenuPopup(View anchor, String copy, String delete, MenuActionListener listener) {
        TextView copyText = null;
        TextView deleteText = null;
        View menuLayout = null;

        Rect popBorder = new Rect();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // A null delete text picks the single-button layout and leaves deleteText null, so no
        // delete listener is attached below.
        if (delete == null) {
            menuLayout = View.inflate(context, R.layout.pop_horizontal_single_menu, null);

            copyText = (TextView) menuLayout.findViewById(R.id.pop_horizontal_menu_copy);
        } else {
            menuLayout = View.inflate(context, R.layout.pop_horizontal_menu, null);

            copyText = (TextView) menuLayout.findViewById(R.id.pop_horizontal_menu_copy);
            deleteText = (TextView) menuLayout.findViewById(R.id.pop_horizontal_menu_delete);
            deleteText.setText(delete);
        }

        copyText.setText(copy);

        // The content is measured with UNSPECIFIED specs so that its wrapped size can set the
        // window's width and height.
        popupWindow = new PopupWindow(menuLayout);
        menuLayout.measure(0, 0);

        // Only this nine-patch's padding is used here; its top and bottom are added to the
        // measured height so the background border fits around the content.
        NinePatchDrawable popUpBack = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.uppull_pop);
        popUpBack.getPadding(popBorder);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uppull_pop));
        popupWindow.setWidth(menuLayout.getMeasuredWidth());
        popupWindow.setHeight(menuLayout.getMeasuredHeight() + popBorder.bottom + popBorder.top);
        popupWindow.setAnimationStyle(R.style.PopWindow_anim_alph);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Puts the popup fully above the anchor with its right edge at one third of the anchor's
        // width: anchor x = 300, width 300, popup 200 by 80, anchor y = 900 gives x = 300+100-200
        // = 200 and y = 900-80 = 820.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 3 - popupWindow.getWidth(), location[1] - popupWindow.getHeight());

        // Listeners are set after showing; each calls the MenuActionListener and then dismisses
        // the shared window.
        copyText.setOnClickListener(new MenuCopyClickListener(listener));

        if (deleteText != null) {
            deleteText.setOnClickListener(new MenuDeleteClickListener(listener));
        }
    }

    /**
     * 显示细操作菜单
     *
     * @param anchor   Anchoring
     * @param copy     复制文案
     * @param delete   删除文案
     * @param listener 点选复制或删除事件监听
     */
    public static void showThinMenuPopup(View anchor, String copy, String delete, MenuActionListener listener) {
        TextView copyText = null;
        TextView deleteText = null;
        View menuLayout = null;

        Rect popBorder = new Rect();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Same layout choice as showMenuPopup, except the two-button case uses the thin layout;
        // the single-button layout is shared.
        if (delete == null) {
            menuLayout = View.inflate(context, R.layout.pop_horizontal_single_menu, null);

            copyText = (TextView) menuLayout.findViewById(R.id.pop_horizontal_menu_copy);
        } else {
            menuLayout = View.inflate(context, R.layout.pop_horizontal_menu_thin, null);

            copyText = (TextView) menuLayout.findViewById(R.id.pop_horizontal_menu_copy);
            LinearLayout containerLayout = (LinearLayout) menuLayout.findViewById(R.id.pop_horizontal_menu_container);
            deleteText = (TextView) menuLayout.findViewById(R.id.pop_horizontal_menu_delete);
            deleteText.setText(delete);
        }

        copyText.setText(copy);

        popupWindow = new PopupWindow(menuLayout);
        menuLayout.measure(0, 0);

        // Here the background is a GradientDrawable shape whose padding likewise goes into the
        // height; the cast throws ClassCastException if the resource is another drawable type.
        GradientDrawable popUpBack = (GradientDrawable) context.getResources().getDrawable(R.drawable.chat_pop_draw);
        popUpBack.getPadding(popBorder);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chat_pop_draw));
        popupWindow.setWidth(menuLayout.getMeasuredWidth());
        popupWindow.setHeight(menuLayout.getMeasuredHeight() + popBorder.bottom + popBorder.top);
        popupWindow.setAnimationStyle(R.style.PopWindow_anim_alph);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Unlike showMenuPopup, centered on the anchor: anchor x = 300, width 300, popup width 200
        // gives x = 300+150-100 = 350, so both centers sit at 450.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWindow.getWidth() / 2, location[1] - popupWindow.getHeight());

        // Uses the thin-menu listener classes, which also call the listener before dismissing.
        copyText.setOnClickListener(new ThinMenuCopyClickListener(listener));

        if (deleteText != null) {
            deleteText.setOnClickListener(new ThinMenuDeleteClickListener(listener));
        }
    }

    /**
     * Needs a prior show call, since popupWindow is null until then; only a window that is
     * currently showing is dismissed.
     */
    public static void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示日期选择器
     */
    public static void showDatePicker(TextView anchor, final BirthdayPickListener callback) {
        final View contentView = View.inflate(context, R.layout.date_picker_layout, null);

        TextView done = (TextView) contentView.findViewById(R.id.date_picker_done_tv);
        RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.date_picker_done_rl);
        final DatePickerView datePickerView = (DatePickerView) contentView.findViewById(R.id.date_picker_view);
        // Only the with_shadow wheel style recolors the background of the done bar.
        if (datePickerView.getWheelStyle().equals(DatePickerView.WheelStyle.with_shadow)) {
            rl.setBackgroundResource(R.color.wheel_bg_begin_color);
        }

        // Only the done button reports a date; touching outside dismisses the window without
        // calling the callback.
        done.setOnClickListener(new DatePickerDoneListener(callback, datePickerView));

        // Unlike the other methods, the window is created from a context with the content set
        // afterwards, spanning full width and its content's height.
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        // A non-null background is set so outside touches can dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopWindow_trans_anim);
        // Placed at the bottom of the anchor's window with no offset; the anchor only supplies the
        // window token.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
