/*
 * Success callback for the institution subscription: each list of mapped items is handed to
 * showInstitutions, which replaces the page's rows and makes the list visible.
 */
package com.qualatec.hexiaoyuan.ui.address;

import java.util.List;

import rx.functions.Action1;

class InstitutionLoadAction implements Action1<List<InstitutionPage.InstitutionItem>> {
    final InstitutionPage page;

    InstitutionLoadAction(InstitutionPage addressInstitutionPage) {
        super();
        this.page = addressInstitutionPage;
    }

    @Override
    public void call(List<InstitutionPage.InstitutionItem> institutionItems) {
        onInstitutionsLoaded(institutionItems);
    }

    public void onInstitutionsLoaded(List<InstitutionPage.InstitutionItem> institutionItems) {
        page.showInstitutions(institutionItems);
    }
}
