/*
 * Handles a tap on an institution row by opening the address list for that institution. The
 * institution is identified only by its name.
 */
package com.qualatec.hexiaoyuan.ui.address;

import android.view.View;

import com.qualatec.hexiaoyuan.ui.ActivityLauncher;

class InstitutionClickListener implements View.OnClickListener {
    final InstitutionPage.InstitutionAdapter adapter;
    final InstitutionPage.InstitutionItem item;

    InstitutionClickListener(InstitutionPage.InstitutionAdapter adapter1, InstitutionPage.InstitutionItem institution) {
        this.adapter = adapter1;
        this.item = institution;
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.startAddressList(view.getContext(), item.name);
    }
}
