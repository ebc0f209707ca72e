package com.qualatec.hexiaoyuan.event;

/**
 * Asks the class feed to reload its list.
 */
public class FeedRefreshEvent {
}
