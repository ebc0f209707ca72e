/*
 * Declares an empty package-private class with no members.
 */
package com.qualatec.hexiaoyuan.support;

class PlaceholderTwo {


}
