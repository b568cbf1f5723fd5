/*
 * Holds one picture record; only the like count can change once it is built, and every other field
 * keeps the value it was read with.
 */
package com.dradetro.emoji.model;

/**
 * A published picture with its owner, as the server sends it. publishDate is in epoch
 * milliseconds.
 */
public class Picture {

    private int imageId;
    private String imageUrl;
    private String imageInfo;
    private int likeCount;
    private long publishDate;
    /**
     * The publisher's id, name and avatar come with each picture as plain fields rather than as a
     * nested User.
     */
    private int userId;
    private String userName;
    private String userAvatar;

    public int getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
