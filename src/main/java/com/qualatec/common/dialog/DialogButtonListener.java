package com.qualatec.common.dialog;

/**
 * Told which button of an AlertDialogBuilder dialog was pressed, with the dialog's request code.
 */
public interface DialogButtonListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);
}
