/*
 * Map step of the institution stream. It turns each emitted list of group names into
 * InstitutionItem objects by delegating to the page's toItems.
 */
package com.qualatec.hexiaoyuan.ui.address;

import java.util.List;

import rx.functions.Func1;

class InstitutionMapFunc implements Func1<List<String>, List<InstitutionPage.InstitutionItem>> {
    final InstitutionPage page;

    InstitutionMapFunc(InstitutionPage addressInstitutionPage) {
        super();
        this.page = addressInstitutionPage;
    }

    @Override
    public List<InstitutionPage.InstitutionItem> call(List<String> strings) {
        return loadItems(strings);
    }

    public List<InstitutionPage.InstitutionItem> loadItems(List<String> strings) {
        return page.toItems(strings);
    }
}
