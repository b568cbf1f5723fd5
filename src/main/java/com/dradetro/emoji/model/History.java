/*
 * Pairs a text with its TextStyle; either may be null, and equals and hashCode handle null on
 * either side.
 */
package com.dradetro.emoji.model;

import android.text.TextUtils;

/**
 * A saved or shared text with the style it had. Equal when both text and style are equal.
 */
public class History {

    private String text;
    private TextStyle style;

    public History(String text, TextStyle style) {
        this.text = text;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public TextStyle getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof History)) {
            return false;
        }
        History history = (History) o;
        // TextUtils.equals treats two null texts as equal; the style is compared with
        // TextStyle.equals unless it is null.
        return TextUtils.equals(text, history.text)
                && (style == null ? history.style == null : style.equals(history.style));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, with 0 for null, so equal entries
        // hash alike.
        return (text == null ? 0 : text.hashCode()) * 31 + (style == null ? 0 : style.hashCode());
    }
}
