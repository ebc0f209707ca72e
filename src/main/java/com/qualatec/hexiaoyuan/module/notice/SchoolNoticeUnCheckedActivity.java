/*
 * Activity that lists school notices through BaseNoticeListActivity, with a back button and a
 * title. Its confirm listener is shared by the rows of SchoolNoticeUnCheckedAdapter, which gets
 * this activity as both owner and context.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.controller.PagedLoader;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;

public class SchoolNoticeUnCheckedActivity extends BaseNoticeListActivity<SchoolNoticeBean> {

	protected View.OnClickListener confirmClickListener = new SchoolNoticeConfirmClickListener(this);

	@Override
	public void setupTitle() {
		showBackButton();
		setTitleText(R.string.uncheck_notice_title);
	}

	@Override
	protected BaseListAdapter createAdapter() {
		return new SchoolNoticeUnCheckedAdapter(this, this, R.layout.item_notice, items);
	}

	@Override
	public void load(PagedLoader.LoaderListener<SchoolNoticeBean> loader, boolean doRefresh) {
		// doRefresh restarts from a null page context. The trailing true differs from
		// SchoolNoticePage, which passes false.
		ApiClient.getInstance().sendSchoolNoticeByPage(new UnCheckedSchoolNoticeCallback(this, loader, doRefresh), doRefresh ? null : getPageContext(),
				true);
	}
}
