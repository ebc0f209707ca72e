/*
 * Holds the fixed, ordered set of 95 emoji the emoji panel offers. The array is built once, when
 * the class is first initialized. Each entry comes from Emojicon.create, so it carries the
 * character string of its Unicode code point.
 */
package com.qualatec.hexiaoyuan.view.emoji;

/**
 * 表情面板显示的表情
 */
public class EmojiconData {
    /**
     * The first 80 entries are the consecutive code points 0x1F600 through 0x1F64F, and the last
     * 15 are listed one by one. Four of those 15 (0x270C, 0x2764, 0x2600, 0x2B50) lie in the Basic
     * Multilingual Plane and become one-char strings. Every other entry becomes a two-char
     * surrogate pair, so code that measures an entry by its char length must not assume a fixed
     * size. Entries are addressed by array position, so inserting one shifts the index of every
     * entry after it.
     */
    public static final Emojicon[] EMOJIS = new Emojicon[]{
            Emojicon.create(0x1F600), Emojicon.create(0x1F601), Emojicon.create(0x1F602), Emojicon.create(0x1F603), Emojicon.create(0x1F604), Emojicon.create(0x1F605),
            Emojicon.create(0x1F606), Emojicon.create(0x1F607), Emojicon.create(0x1F608), Emojicon.create(0x1F609), Emojicon.create(0x1F60A), Emojicon.create(0x1F60B),
            Emojicon.create(0x1F60C), Emojicon.create(0x1F60D), Emojicon.create(0x1F60E), Emojicon.create(0x1F60F), Emojicon.create(0x1F610), Emojicon.create(0x1F611),
            Emojicon.create(0x1F612), Emojicon.create(0x1F613), Emojicon.create(0x1F614), Emojicon.create(0x1F615), Emojicon.create(0x1F616), Emojicon.create(0x1F617),
            Emojicon.create(0x1F618), Emojicon.create(0x1F619), Emojicon.create(0x1F61A), Emojicon.create(0x1F61B), Emojicon.create(0x1F61C), Emojicon.create(0x1F61D),
            Emojicon.create(0x1F61E), Emojicon.create(0x1F61F), Emojicon.create(0x1F620), Emojicon.create(0x1F621), Emojicon.create(0x1F622), Emojicon.create(0x1F623),
            Emojicon.create(0x1F624), Emojicon.create(0x1F625), Emojicon.create(0x1F626), Emojicon.create(0x1F627), Emojicon.create(0x1F628), Emojicon.create(0x1F629),
            Emojicon.create(0x1F62A), Emojicon.create(0x1F62B), Emojicon.create(0x1F62C), Emojicon.create(0x1F62D), Emojicon.create(0x1F62E), Emojicon.create(0x1F62F),
            Emojicon.create(0x1F630), Emojicon.create(0x1F631), Emojicon.create(0x1F632), Emojicon.create(0x1F633), Emojicon.create(0x1F634), Emojicon.create(0x1F635),
            Emojicon.create(0x1F636), Emojicon.create(0x1F637), Emojicon.create(0x1F638), Emojicon.create(0x1F639), Emojicon.create(0x1F63A), Emojicon.create(0x1F63B),
            Emojicon.create(0x1F63C), Emojicon.create(0x1F63D), Emojicon.create(0x1F63E), Emojicon.create(0x1F63F), Emojicon.create(0x1F640), Emojicon.create(0x1F641),
            Emojicon.create(0x1F642), Emojicon.create(0x1F643), Emojicon.create(0x1F644), Emojicon.create(0x1F645), Emojicon.create(0x1F646), Emojicon.create(0x1F647),
            Emojicon.create(0x1F648), Emojicon.create(0x1F649), Emojicon.create(0x1F64A), Emojicon.create(0x1F64B), Emojicon.create(0x1F64C), Emojicon.create(0x1F64D),
            Emojicon.create(0x1F64E), Emojicon.create(0x1F64F), Emojicon.create(0x1F44D), Emojicon.create(0x1F44E), Emojicon.create(0x1F44F), Emojicon.create(0x1F44C),
            Emojicon.create(0x1F4AA), Emojicon.create(0x270C), Emojicon.create(0x2764), Emojicon.create(0x1F494), Emojicon.create(0x1F339), Emojicon.create(0x1F381),
            Emojicon.create(0x1F382), Emojicon.create(0x1F389), Emojicon.create(0x2600), Emojicon.create(0x1F319), Emojicon.create(0x2B50)
    };
}
