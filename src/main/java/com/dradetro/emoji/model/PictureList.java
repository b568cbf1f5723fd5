/*
 * Wraps one page's pictures; a new instance holds an empty list, not null.
 */
package com.dradetro.emoji.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of pictures.
 */
public class PictureList {

    private List<Picture> content = new ArrayList<>();

    public List<Picture> getContent() {
        return content;
    }
}
