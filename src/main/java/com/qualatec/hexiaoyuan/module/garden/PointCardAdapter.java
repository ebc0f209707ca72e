/*
 * Binds one credit-operation row of the point-card list. Rows get alternating background colours
 * by position. The credit change is shown with its sign, coloured by direction, next to the
 * operation description and time. Nothing is set for an item whose operation is null.
 */
package com.qualatec.hexiaoyuan.module.garden;

import android.content.Context;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.thrift.cloudcampus.CreditOperation;

import java.util.List;

class PointCardAdapter extends BaseListAdapter<CreditBean> {

    final PointCardActivity pointCardActivity;

    PointCardAdapter(PointCardActivity pointCardActivity, Context context, int layoutResId, List<CreditBean> items) {
        super(context, layoutResId, items);
        this.pointCardActivity = pointCardActivity;
    }

    @Override
    protected void convert(ViewHolder holder, CreditBean item) {
        int position = holder.getPosition();
        long flower = 0;
        CreditOperation creditOperation = item.creditOperation;
        if (creditOperation != null) {
            // Even positions are white and odd ones take the alternate colour, giving a striped
            // list; position 3, for example, gets the alternate colour.
            if (position % 2 == 0) {
                holder.setBackgroundColorRes(R.id.rl_item_point, R.color.white);
            } else {
                holder.setBackgroundColorRes(R.id.rl_item_point, R.color.mine_point_item_single_color);
            }
            // A change of zero matches neither branch, so the text stays empty and the text colour
            // is not set. A negative value already carries its minus sign from String.valueOf,
            // while a positive one gets an explicit plus: 5 shows as "+5" and -5 as "-5".
            String text = "";
            if (creditOperation.nCredits < 0) {
                flower = creditOperation.nCredits;
                text = String.valueOf(flower);
                holder.setTextColorRes(R.id.tv_point_card_flower, R.color.mine_point_flower_reduce_color);
            } else if (creditOperation.nCredits > 0){
                flower = creditOperation.nCredits;
                text = String.valueOf("+" + flower);
                holder.setTextColorRes(R.id.tv_point_card_flower, R.color.green);
            }
            holder.setText(R.id.tv_point_card_operate, creditOperation.cmdDesc);
            holder.setText(R.id.tv_point_card_flower, text);
            holder.setText(R.id.tv_point_card_time, creditOperation.time);
        }
    }
}
