package com.qualatec.hexiaoyuan.model;

/**
 * Asks the main screen to switch to its first tab.
 */
public class ShowFirstTabEvent {
}
