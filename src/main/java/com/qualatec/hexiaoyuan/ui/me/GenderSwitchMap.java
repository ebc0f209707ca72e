/*
 * Empty package-private class that declares no fields or methods.
 */
package com.qualatec.hexiaoyuan.ui.me;

class GenderSwitchMap {
}
