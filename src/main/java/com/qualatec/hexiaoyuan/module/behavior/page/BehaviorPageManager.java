/*
 * Creates one page per class in the given list, passing each page its position as its index. Pages
 * are built eagerly, but their views are not. get only looks a page up, while getPage also forces
 * the root view (and initPage) to be built.
 */
package com.qualatec.hexiaoyuan.module.behavior.page;

import android.content.Context;

import com.qualatec.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 按页类列表创建各页，每个类用 (Context, int 页序号) 构造，页序号即在列表中的位置。
 *
 * @param <P> 页的类型
 */
public class BehaviorPageManager<P extends BehaviorPage> {
    private static final String TAG = BehaviorPageManager.class.getSimpleName();
    private final List<P> pages = new ArrayList<P>();

    @SuppressWarnings("unchecked")
    public BehaviorPageManager(Context context, List<Class> pageClasses) {
        for (int i = 0; i < pageClasses.size(); i++) {
            P page = null;
            try {
                // getConstructor finds only a public (Context, int) constructor; any other
                // signature lands in the catch.
                page = (P) pageClasses.get(i).getConstructor(Context.class, int.class).newInstance(context, i);
            } catch (Exception e) {
                Logger.debug(TAG, "create page " + pageClasses.get(i) + " failed: " + e);
            }
            // A failed page is still added as null, so every later page keeps its list index; get
            // and getPage then return null for it.
            pages.add(page);
        }
    }

    /**
     * 取页并确保其根视图已建好(initPage 已执行)，越界时返回 null
     */
    public P getPage(int index) {
        P page = get(index);
        if (page != null) {
            // Called only for its side effect of creating the root view and running initPage once.
            page.getRootView();
        }
        return page;
    }

    /**
     * 只取页，不建视图；越界时返回 null
     */
    public P get(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }
}
