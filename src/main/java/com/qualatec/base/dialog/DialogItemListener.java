package com.qualatec.base.dialog;

/**
 * Told which entry of a PopupBuilder menu dialog was picked (its text and index), and when the
 * dialog closes.
 */
public interface DialogItemListener {

    void onItemSelected(String value, int index);

    void onDismiss();
}
