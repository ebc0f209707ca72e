package com.qualatec.base.event;

/**
 * Told when a PopupBuilder menu dialog closes.
 */
public interface EventSubscriber {

    void onDismiss();
}
