package com.qualatec.hexiaoyuan.model;

/**
 * Asks the lesson tab to reload its lessons.
 */
public class LessonRefreshEvent {
}
