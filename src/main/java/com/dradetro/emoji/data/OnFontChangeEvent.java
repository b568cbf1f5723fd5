package com.dradetro.emoji.data;

import com.dradetro.emoji.model.Font;

/**
 * The font at this position changed, e.g. it was downloaded or its file deleted.
 */
public class OnFontChangeEvent {

    private int position;
    private Font font;

    public OnFontChangeEvent(int position, Font font) {
        this.position = position;
        this.font = font;
    }

    public int getPosition() {
        return position;
    }

    public Font getFont() {
        return font;
    }
}
