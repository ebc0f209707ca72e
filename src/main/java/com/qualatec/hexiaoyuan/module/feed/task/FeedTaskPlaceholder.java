/*
 * An empty package-private class with no fields or methods.
 */
package com.qualatec.hexiaoyuan.module.feed.task;

class FeedTaskPlaceholder {}
