/*
 * Shows, updates or hides a CountBadgeView attached to a view, according to a count's type and
 * value. bind first gets the badge cached in the target view's tag, and a badge is created, with
 * the listener notified, only when that tag is empty. The count's CountType then decides the
 * display: numbers are capped at 99+, text is shown as is, a dot shows without text, and any other
 * type hides the badge. The isHidden overloads define when a count counts as empty.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Context;
import android.view.View;

import com.google.common.base.Optional;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.view.CountBadgeView;
import com.qualatec.thrift.cloudcampus.Count;
import com.qualatec.thrift.cloudcampus.CountType;
import com.qualatec.thrift.cloudcampus.CountV2;

/**
 * 计数辅助类
 */
public class CountHelper {
    
    /**
     * Called once, when a new badge has been created for a view and before it is stored in that
     * view's tag.
     */
    public interface ViewCreatedListener {
        void onCreated(CountBadgeView newlyCreatedBadge);
    }
    
    /**
     * 绑定Badge View
     * @param viewToBind badge展示位
     */
    public static void bind(CountV2 countDto, Context context, View viewToBind,
            ViewCreatedListener createdListener) {
        // The result is absent only when viewToBind is null, and then bind does nothing.
        Optional<CountBadgeView> badge = getOrCreateBadge(context, viewToBind, createdListener);
        
        if (badge.isPresent()) {
            switch (countDto.getType()) {
                case CountType_Num:
                    if (isHidden(countDto)) {
                        badge.get().hide();
                    } else {
                        String value = countDto.getValue();
                        try {
                            // Example: "150" parses to 150 and is shown as 99+, while "42" stays
                            // 42. A non-numeric value such as "new" falls into the catch and is
                            // shown unchanged.
                            int count = Integer.parseInt(value);
                            if (count > 99) {
                                value = "99+";
                            } else {
                                value = countDto.getValue();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            value = countDto.getValue();
                        }
                        badge.get().setText(value);
                        badge.get().show();
                    }
                    break;
                case CountType_Text:
                    if (isHidden(countDto)) {
                        badge.get().hide();
                    } else {
                        badge.get().setText(countDto.getValue());
                        badge.get().show();
                    }
                    break;
                case CountType_Dot:
                    if (isHidden(countDto)) {
                        badge.get().hide();
                    } else {
                        badge.get().show();
                    }
                    break;
                // Types with no case here, including CountType_Null, hide the badge.
                default:
                    badge.get().hide();
                    break;
            }
        }
    }
    
    /**
     * 判断红点是否隐藏
     */
    public static boolean isHidden(CountV2 countDto) {
        // A count is hidden when it is null, is typed CountType_Null, has an empty value, or has a
        // value of exactly "0". A value of "00" is still shown.
        return countDto == null || countDto.getType() == CountType.CountType_Null
                || CollectionUtils.isEmpty(countDto.getValue())
                || countDto.getValue().equals("0");
    }
    
    /**
     * The same rule for the integer-valued Count: it is hidden when it is null, is typed
     * CountType_Null, or has a value of 0.
     */
    public static boolean isHidden(Count countDto) {
        return countDto == null || countDto.getType() == CountType.CountType_Null
                || (countDto.getValue()) == 0;
    }
    
    private static Optional<CountBadgeView> getOrCreateBadge(Context context, View viewToBind,
            ViewCreatedListener createdListener) {
        CountBadgeView bindBadge = null;
        if (viewToBind != null) {
            Object tag = viewToBind.getTag();
            // The view's tag serves as the badge cache, so each view holds at most one badge. The
            // tag must be empty or already a CountBadgeView, because any other object fails the
            // cast below.
            if (tag == null) {
                bindBadge = new CountBadgeView(context, viewToBind);
                if (createdListener != null) {
                    createdListener.onCreated(bindBadge);
                }
                viewToBind.setTag(bindBadge);
            } else {
                bindBadge = (CountBadgeView) tag;
            }
        }
        return Optional.fromNullable(bindBadge);
    }
}
