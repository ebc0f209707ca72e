/*
 * Orders BehaviorBean objects by their sortKey using a Collator for Locale.CHINA; compare casts
 * both arguments, so anything other than a BehaviorBean throws ClassCastException.
 */
package com.qualatec.hexiaoyuan.utils;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.module.behavior.bean.BehaviorBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CollatorFieldComparator implements Comparator {
    private Comparator collator;

    public CollatorFieldComparator() {
        // 按语言环境, 中文
        this.collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByField((BehaviorBean) o1, (BehaviorBean) o2);
    }

    public int compareByField(BehaviorBean bean1, BehaviorBean bean2) {
        // Beans with an empty sortKey are ordered before the others.
        boolean hasKey1 = CollectionUtils.isNotEmpty(bean1.sortKey);
        boolean hasKey2 = CollectionUtils.isNotEmpty(bean2.sortKey);
        if (hasKey1 && hasKey2) {
            return collator.compare(bean1.sortKey, bean2.sortKey);
        }
        // Reached when at least one key is empty: both empty gives 0, key against empty gives 1,
        // and empty against key gives -1.
        return hasKey1 == hasKey2 ? 0 : (hasKey1 ? 1 : -1);
    }
}
