/*
 * Memberless class whose instances are distinguished only by their type.
 */
package com.qualatec.hexiaoyuan.model;

public class MarkerModel {
}
