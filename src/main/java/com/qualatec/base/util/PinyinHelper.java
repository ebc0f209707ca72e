package com.qualatec.base.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Pinyin of Chinese names, through pinyin4j. Characters that have no pinyin (letters, digits)
 * are kept as they are; a character with several readings takes its first.
 */
public class PinyinHelper {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Full pinyin, e.g. "张三" gives "zhangsan".
     */
    public static String getPinYin(String text) {
        return convert(text, false);
    }

    /**
     * Initials only, e.g. "张三" gives "zs".
     */
    public static String getSpell(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean initialsOnly) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                readings = null;
            }
            if (readings != null && readings.length > 0 && readings[0].length() > 0) {
                sb.append(initialsOnly ? readings[0].substring(0, 1) : readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
