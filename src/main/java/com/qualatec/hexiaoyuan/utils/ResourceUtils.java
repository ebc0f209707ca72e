/*
 * Static shortcuts to the application's resources and layout inflater, all going through one
 * context read from AppContext.
 */
package com.qualatec.hexiaoyuan.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.qualatec.base.AppContext;

public class ResourceUtils {
    /**
     * Read once at class initialization, so AppContext must already hold a context when any method
     * here is first used.
     */
    private static Context context = AppContext.getContext();

    public static View inflateLayout(int lResId) {
        // With a null parent, the layout_* attributes of the layout's root are not applied until
        // the view is added to a parent.
        return LayoutInflater.from(context).inflate(lResId, null);
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return getResources().getColorStateList(id);
    }
}
