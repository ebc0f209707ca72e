package com.qualatec.base.dialog;

import com.qualatec.base.event.EventSubscriber;

/**
 * Told which entry of a PopupBuilder menu dialog was picked: its text and its index.
 */
public interface DialogItemListener extends EventSubscriber {

    void onItemSelected(String value, int index);
}
