package com.dradetro.emoji.model;

/**
 * The logged-in user and the token that the server asks for in later requests.
 */
public class AccessToken {

    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
