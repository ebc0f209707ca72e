/*
 * Orders BehaviorBean objects by the first character of the pinyin of their name, compared with a
 * Locale.CHINA Collator. Only that character counts, so names sharing an initial compare as equal.
 */
package com.qualatec.hexiaoyuan.utils;

import com.qualatec.base.util.PinyinHelper;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.module.behavior.bean.BehaviorBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PinyinNameComparator implements Comparator {

    private Comparator collator;

    public PinyinNameComparator() {
        // 按语言环境, 中文
        this.collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByInitial((BehaviorBean) o1, (BehaviorBean) o2);
    }

    /**
     * 按照首字母进行排序
     */
    public int compareByInitial(BehaviorBean bean1, BehaviorBean bean2) {
        String name1 = PinyinHelper.getPinYin(bean1.name);
        String name2 = PinyinHelper.getPinYin(bean2.name);
        String n1 = "";
        String n2 = "";
        // An empty pinyin stays "" and sorts before any initial.
        if (CollectionUtils.isNotEmpty(name1)) {
            n1 = name1.substring(0, 1);
        }
        if (CollectionUtils.isNotEmpty(name2)) {
            n2 = name2.substring(0, 1);
        }
        // Equal initials give 0, for example two names whose pinyin both starts with z; a stable
        // sort such as Collections.sort then keeps their input order.
        return collator.compare(n1, n2);
    }
}
