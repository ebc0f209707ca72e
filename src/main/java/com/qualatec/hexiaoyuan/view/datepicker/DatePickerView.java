/*
 * A row of three NumberPickers for year, month and day, all starting on today's date. Changing the
 * year or month recomputes how many days the chosen month has and caps the day picker to it. The
 * two getters format the current values with zero padding.
 */
package com.qualatec.hexiaoyuan.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.qualatec.hexiaoyuan.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮的日期选择器，默认选中今天；日的范围随年月变化
 */
public class DatePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    /**
     * The lowest selectable year. The highest is the current year, so future years cannot be
     * picked.
     */
    private static final int MIN_YEAR = 1900;

    /**
     * 滚轮样式
     */
    public enum WheelStyle {
        normal, with_shadow
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    /**
     * Always with_shadow, and exposed only through the getter.
     */
    private final WheelStyle wheelStyle = WheelStyle.with_shadow;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.wheel_bg_begin_color);
        Calendar today = Calendar.getInstance();
        yearPicker = addPicker(MIN_YEAR, today.get(Calendar.YEAR), today.get(Calendar.YEAR));
        // Calendar months are 0-based, while the picker shows 1 to 12.
        monthPicker = addPicker(1, 12, today.get(Calendar.MONTH) + 1);
        // The initial day range comes from the current month.
        dayPicker = addPicker(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        // This keeps the NumberPicker's inner text field from taking focus and opening the
        // keyboard, so values change only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only a year or month change can alter the number of days.
        if (picker != dayPicker) {
            Calendar month = Calendar.getInstance();
            // clear() removes the current time fields. Setting day 1 means the chosen month is
            // never pushed into the next one by a day overflow.
            month.clear();
            month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            // February 2000 gives 29 and February 2001 gives 28. NumberPicker lowers a current
            // value above the new maximum, so 31 becomes 28.
            dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    public WheelStyle getWheelStyle() {
        return wheelStyle;
    }

    /**
     * 选中的日期，如 19900305
     */
    public String getDate() {
        // Year 1990, month 3, day 5 gives "19900305". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d%02d%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    /**
     * 选中的日期，如 1990-03-05
     */
    public String getFormatDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }
}
