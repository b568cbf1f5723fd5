package com.dradetro.emoji.data;

import com.dradetro.emoji.model.History;

/**
 * A history entry was picked for editing again.
 */
public class OnHistoryEvent {

    private History history;

    public OnHistoryEvent(History history) {
        this.history = history;
    }

    public History getHistory() {
        return history;
    }
}
