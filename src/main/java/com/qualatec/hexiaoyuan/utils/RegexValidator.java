/*
 * Regex checks for user input; each call compiles its pattern anew and needs the whole string to
 * match.
 */
package com.qualatec.hexiaoyuan.utils;

import java.util.regex.Pattern;

public class RegexValidator {

    /**
     * 正则表达式检测
     */
    public static boolean matchesRegex(String _pattern, String _string) {
        return Pattern.compile(_pattern).matcher(_string).matches();
    }

    /**
     * 字母和数字
     */
    public static boolean isAlphanumeric(String _string) {
        return matchesRegex("[A-Za-z0-9]*", _string);
    }


    /**
     * 手机号码
     */
    public static boolean isPhoneNumber(String _string) {
        // Example: 13812345678 matches, eleven digits in all.
        return matchesRegex("^[1]([3-9]{1}[0-9]{1}|59|58|88|89)[0-9]{8}$", _string);
    }
}
