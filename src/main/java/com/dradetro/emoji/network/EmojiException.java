/*
 * Unchecked exception that carries a server error message to subscribers.
 */
package com.dradetro.emoji.network;

public class EmojiException extends RuntimeException {

    public EmojiException(String detailMessage) {
        super(detailMessage);
    }
}
