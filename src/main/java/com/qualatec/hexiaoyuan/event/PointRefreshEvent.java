package com.qualatec.hexiaoyuan.event;

/**
 * Asks the point card screen to reload the user's points.
 */
public class PointRefreshEvent {
}
