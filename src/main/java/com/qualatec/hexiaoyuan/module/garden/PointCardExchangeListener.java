/*
 * Opens the exchange screen on click and passes the activity's current point total as the
 * "pointCardOfCount" extra, so that screen starts from the count last loaded.
 */
package com.qualatec.hexiaoyuan.module.garden;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.ui.me.ExchangeActivity;

/**
 * 点击进入兑换界面
 */
class PointCardExchangeListener implements View.OnClickListener {

    final PointCardActivity pointCardActivity;

    PointCardExchangeListener(PointCardActivity pointCardActivity) {
        this.pointCardActivity = pointCardActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(pointCardActivity, ExchangeActivity.class);
        intent.putExtra("pointCardOfCount", pointCardActivity.count);
        pointCardActivity.startActivity(intent);
    }
}
