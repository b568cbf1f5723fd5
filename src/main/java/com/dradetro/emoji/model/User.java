package com.dradetro.emoji.model;

/**
 * A user of the picture community, as the server sends it.
 */
public class User {

    private int userId;
    private String userName;
    private String userMail;
    private String userAvatar;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserMail() {
        return userMail;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
