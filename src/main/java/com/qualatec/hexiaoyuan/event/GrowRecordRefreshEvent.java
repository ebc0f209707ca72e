package com.qualatec.hexiaoyuan.event;

/**
 * Asks the grow record screen to reload its list.
 */
public class GrowRecordRefreshEvent {
}
