package com.dradetro.emoji.data;

/**
 * Asks the history list to remove the entry at this position.
 */
public class OnDeleteHistoryEvent {

    private int position;

    public OnDeleteHistoryEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
