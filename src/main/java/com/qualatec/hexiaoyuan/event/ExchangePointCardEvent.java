package com.qualatec.hexiaoyuan.event;

/**
 * Posted after points were exchanged. The balance changed, so it is a PointRefreshEvent: the
 * point card screen, which listens for that type, reloads.
 */
public class ExchangePointCardEvent extends PointRefreshEvent {
}
