/*
 * Routes action sheet events to the activity: item 0 captures a photo, item 1 picks an image, and
 * any other index does nothing.
 */
package com.qualatec.hexiaoyuan.jsbridge;

import com.qualatec.hexiaoyuan.view.ActionSheetDialog;

class WebActionSheetListener implements ActionSheetDialog.ActionSheetListener {
    final WebActivity activity;

    WebActionSheetListener(WebActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onDismiss(ActionSheetDialog dialog, boolean visible) {
        // A dismissal with visible set to true calls deliverResult with null, so closing the sheet
        // without choosing an item still ends with a result call.
        if (visible) {
            activity.deliverResult(null);
        }
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, int index) {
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
