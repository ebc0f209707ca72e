package com.qualatec.common.util;

import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.Header;

import java.util.Collection;
import java.util.Map;

/**
 * Null and empty checks for objects, text, collections and maps.
 */
public class CollectionUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isEmpty(Object o) {
        return o == null;
    }

    public static boolean isNotEmpty(Object o) {
        return o != null;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    /** Text that is null, empty or only whitespace. */
    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotEmptyText(CharSequence text) {
        return !isEmptyText(text);
    }

    /** A user that exists on the server: non-null with a positive id. */
    public static boolean isValid(UserInfo userInfo) {
        return userInfo != null && userInfo.getUserId() > 0;
    }

    /**
     * A reply header worth keeping for later requests: it names the user it belongs to (the cache
     * key) and carries the ext map that later requests send back.
     */
    public static boolean isValidHeader(Header header) {
        return header != null && header.getUserId() > 0 && header.isSetExt();
    }
}
