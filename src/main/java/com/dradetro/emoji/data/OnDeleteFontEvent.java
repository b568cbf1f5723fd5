package com.dradetro.emoji.data;

/**
 * Asks the font list to remove the font at this position.
 */
public class OnDeleteFontEvent {

    private int position;

    public OnDeleteFontEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
