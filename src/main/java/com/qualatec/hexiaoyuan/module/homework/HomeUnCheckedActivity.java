/*
 * Lists homework through the shared paged notice-list screen, with rows drawn by
 * UnCheckedHomeworkAdapter. Each load calls the homework-list API with true as its boolean
 * argument, where HomeworkActivity passes false. A reset starts from no page context and a later
 * page starts from getPageContext(). Responses go to UnCheckedHomeworkCallback together with the
 * loader listener.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.notice.BaseNoticeListActivity;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.thrift.cloudcampus.Homework;

public class HomeUnCheckedActivity extends BaseNoticeListActivity<Homework> {

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.uncheck_homework_title);
    }

    View.OnClickListener uncheckClickListener = new ConfirmHomeworkClickListener(this);

    @Override
    protected BaseListAdapter createAdapter() {
        return new UnCheckedHomeworkAdapter(this, this, R.layout.item_homework, items);
    }

    @Override
    public void load(PagedLoader.LoaderListener<Homework> loaderListener, boolean isReset) {
        ApiClient.getInstance().sendHomeworkList(new UnCheckedHomeworkCallback(this,loaderListener) , isReset ? null
                : getPageContext(), true, 0);
    }

}
