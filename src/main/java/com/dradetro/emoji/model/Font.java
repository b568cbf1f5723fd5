package com.dradetro.emoji.model;

import java.io.File;

/**
 * A font that can be downloaded or was added from a local file. It is usable once available and
 * its local path is set.
 */
public class Font {

    private String fontName;
    private String downloadAddress;
    private double size;
    private boolean available;
    private String localPath;
    private boolean fromLocalFile;

    /**
     * @param sizeInMb file size in MB, as shown to the user.
     */
    public Font(String fontName, String downloadAddress, double sizeInMb) {
        this.fontName = fontName;
        this.downloadAddress = downloadAddress;
        this.size = sizeInMb;
    }

    public String getFontName() {
        return fontName;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public double getSize() {
        return size;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isFromLocalFile() {
        return fromLocalFile;
    }

    public void setFromLocalFile(boolean fromLocalFile) {
        this.fromLocalFile = fromLocalFile;
    }

    public File getFontFile() {
        return new File(localPath);
    }
}
