package com.qualatec.hexiaoyuan.jsbridge;

import com.qualatec.hexiaoyuan.view.ActionSheetDialog;

class WebActionSheetListener implements ActionSheetDialog.ActionSheetListener {
    final WebActivity activity;

    WebActionSheetListener(WebActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onStateChanged(ActionSheetDialog dialog, boolean visible) {
        if (visible) {
            activity.showWheel(null);
        }
    }

    @Override
    public void onItemSelected(ActionSheetDialog dialog, int index) {
        switch (index) {
            case 0:
                activity.capturePhoto();
                break;
            case 1:
                activity.pickImage();
                break;
            default:
                break;
        }
    }
}
