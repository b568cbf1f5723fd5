/*
 * Holds every setting of a text emoji's look as a mutable bean. It defines value equality over all
 * nine fields, so styles with the same settings compare equal, which History.equals relies on.
 */
package com.dradetro.emoji.model;

import android.text.TextUtils;

/**
 * The look of a text emoji. Sizes and paddings are in sp and dp, align is 0 centre, 1 start and
 * 2 end, an empty font path means the system font and an aspect ratio of 0 means none.
 */
public class TextStyle {

    private float textSize;
    private int textColor;
    private int bgColor;
    private int horizontalPadding;
    private int verticalPadding;
    private int align;
    private int lineSpacing;
    /**
     * Starts as an empty string, meaning the system font, so a new style never has a null font
     * path.
     */
    private String fontFilePath = "";
    private double aspectRatio;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setFontFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextStyle)) {
            return false;
        }
        TextStyle style = (TextStyle) o;
        // Float.compare and Double.compare are used instead of ==, so two NaN sizes or ratios
        // count as equal while 0.0 and -0.0 do not; TextUtils.equals also treats two null font
        // paths as equal.
        return Float.compare(textSize, style.textSize) == 0
                && textColor == style.textColor
                && bgColor == style.bgColor
                && horizontalPadding == style.horizontalPadding
                && verticalPadding == style.verticalPadding
                && align == style.align
                && lineSpacing == style.lineSpacing
                && TextUtils.equals(fontFilePath, style.fontFilePath)
                && Double.compare(aspectRatio, style.aspectRatio) == 0;
    }

    @Override
    public int hashCode() {
        // Starts from the float's bit pattern, matching the Float.compare test in equals.
        int result = Float.floatToIntBits(textSize);
        result = 31 * result + textColor;
        result = 31 * result + bgColor;
        result = 31 * result + horizontalPadding;
        result = 31 * result + verticalPadding;
        result = 31 * result + align;
        // Only seven of the nine fields feed the hash, leaving out fontFilePath and aspectRatio.
        // Equal styles still hash alike, because every field used here is also compared in equals.
        return 31 * result + lineSpacing;
    }
}
