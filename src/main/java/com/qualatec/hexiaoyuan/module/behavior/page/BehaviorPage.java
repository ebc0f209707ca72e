package com.qualatec.hexiaoyuan.module.behavior.page;

import android.content.Context;
import android.view.View;

/**
 * ViewPager 里的一页(不是 Fragment)：由 BehaviorPageManager 按类创建，宿主 Activity 作为
 * context 传入。根视图在第一次 getRootView 时由 createRootView 建出，随后调用 initPage。
 *
 * @param <A> 宿主 Activity 的类型
 */
public abstract class BehaviorPage<A> {
    public final Context context;
    public final A activity;
    /**
     * 创建时传入的页序号
     */
    protected final int pageIndex;
    public View rootView;

    @SuppressWarnings("unchecked")
    public BehaviorPage(Context context, int pageIndex) {
        this.context = context;
        this.activity = (A) context;
        this.pageIndex = pageIndex;
    }

    public abstract View createRootView();

    public abstract void initPage();

    public View getRootView() {
        if (rootView == null) {
            rootView = createRootView();
            initPage();
        }
        return rootView;
    }
}
