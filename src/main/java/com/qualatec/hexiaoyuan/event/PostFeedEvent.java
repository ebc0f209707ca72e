package com.qualatec.hexiaoyuan.event;

/**
 * Posted when the feeds of a class activity changed through a post or its removal, so the
 * activity screen reloads them.
 */
public class PostFeedEvent {
}
