/*
 * Error callback for the institution subscription: any failure hides the list and shows the empty
 * view, ignoring the throwable.
 */
package com.qualatec.hexiaoyuan.ui.address;

import rx.functions.Action1;

class InstitutionErrorAction implements Action1<Throwable> {
    final InstitutionPage page;

    InstitutionErrorAction(InstitutionPage addressInstitutionPage) {
        super();
        this.page = addressInstitutionPage;
    }

    @Override
    public void call(Throwable throwable) {
        onLoadError(throwable);
    }

    public void onLoadError(Throwable throwable) {
        page.showEmptyView();
    }
}
