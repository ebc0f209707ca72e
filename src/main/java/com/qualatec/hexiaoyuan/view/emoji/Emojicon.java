/*
 * Wraps one emoji string as a value object whose equality, hash code and string form all come from
 * that text, so two instances built from the same code point compare equal and work as map keys.
 */
package com.qualatec.hexiaoyuan.view.emoji;

/**
 * 一个表情(Unicode字符)
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon create(int codePoint) {
        // Character.toChars returns two chars (a surrogate pair) for code points above 0xFFFF and
        // one char otherwise. It throws IllegalArgumentException for an invalid code point.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }

    @Override
    public String toString() {
        return emoji;
    }
}
