/*
 * Opens ClassAmusementDetailActivity for one tapped list row and records a report event carrying
 * the activity's name.
 */
package com.qualatec.hexiaoyuan.module.feed.activities;

import android.content.Intent;
import android.view.View;

import com.qualatec.hexiaoyuan.module.feed.bean.AmusementBean;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.thrift.cloudcampus.Amusement;

class AmusementItemClickListener implements View.OnClickListener {
    final AmusementAdapter adapter;
    final Amusement amusement;
    final AmusementBean bean;

    AmusementItemClickListener(AmusementAdapter adapter, Amusement amusement, AmusementBean bean) {
        this.adapter = adapter;
        this.amusement = amusement;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ClassAmusementDetailActivity.class);
        // The id goes under the amusementDetailID key that ClassAmusementDetailActivity.initData
        // reads. A value of 0 there makes it skip the local lookup.
        intent.putExtra("amusementDetailID", amusement.actId);
        adapter.activity.startActivityForResult(intent, 10);

        // The name is read through bean.amusement, which the adapter sets to the same object it
        // passes as amusement.
        ReportEvent.CLASS_AMUSEMENT_LIST_ITEM.reportWithType(bean.amusement.actName);
    }
}
