package com.dradetro.emoji.model;

/**
 * One change log entry: a version and what changed in it.
 */
public class Log {

    private String title;
    private String content;

    public Log(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
