/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.qualatec.hexiaoyuan.ui.me;

class EmptyMeHolder {
}
