/*
 * List adapter for the account switcher. Each row shows a user's nickname, an optional tag and the
 * school name in full-width parentheses. The current user's row is highlighted with the main color
 * and a green tick. Every bound TextView goes into the shared tickViews set, and each row gets a
 * SwitchUserClickListener that moves the tick across that set with highlightView and resetView.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.bean.AccountUserData;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.util.List;
import java.util.Set;

class SwitchUserAdapter extends BaseListAdapter<AccountUserData>
{
    static final String TAG = SwitchUserAdapter.class.getSimpleName();

    final SwitchUserActivity activity;
    /**
     * A raw Set that SwitchUserClickListener walks on click, casting each element to TextView, so
     * it may hold only TextViews.
     */
    final Set tickViews;

    SwitchUserAdapter(SwitchUserActivity activity, Context context, int layoutId, List<AccountUserData> dataList,
                             Set tickViews) {
        super(context, layoutId, dataList);
        this.activity = activity;
        this.tickViews = tickViews;
    }

    @Override
    protected void convert(ViewHolder viewHolder, AccountUserData item)
    {
        TextView view = (TextView) viewHolder.getView(R.id.tv_choose_class);
        // Example: nickname "A", tag "B" and school "C" give "AB（C）". A tag that isNotEmpty
        // rejects adds nothing.
        view.setText(item.userInfo.getNickName() + (CollectionUtils.isNotEmpty(item.userInfo.getTag()) ? item
                .userInfo.getTag() : "") + "（" + item.userInfo.schoolName + "）");

        // Only the current user's text view is made clickable, yet the row click listener is set
        // on ll_item_choose_class for every row.
        if (item.userInfo.userId == AccountManager.getInstance().getCurrentUser().getUserId()) {
            view.setClickable(true);
            highlightView(view);
        } else {
            view.setClickable(false);
            resetView(view);
        }

        // Recycled views can be bound again. Because this is a Set, the same view is held at most
        // once.
        tickViews.add(view);

        viewHolder.setOnClickListener(R.id.ll_item_choose_class, new SwitchUserClickListener(this, view, item));
    }

    void highlightView(TextView view) {
        view.setTextColor(activity.getResources().getColor(R.color.main_color));

        final Drawable tickImage = activity.getResources().getDrawable(R.drawable.ic_tick_green);
        if (tickImage != null) {
            tickImage.setBounds(0, 0, tickImage.getMinimumWidth(), tickImage.getMinimumHeight());
        }
        view.setCompoundDrawables(null, null, tickImage, null);
    }

    void resetView(TextView view) {
        view.setTextColor(activity.getResources().getColor(R.color.black));

        final Drawable tickImage = activity.getResources().getDrawable(R.drawable.ic_tick_green);
        if (tickImage != null) {
            tickImage.setBounds(0, 0, tickImage.getMinimumWidth(), tickImage.getMinimumHeight());
        }
        // The drawable is still loaded and sized, but all compound drawables are cleared, which
        // removes the tick.
        view.setCompoundDrawables(null, null, null, null);
    }
}
