package com.fenrolia.photoframe;

/**
 * One frame of the frames database: the frame image, its thumbnail and, for a book frame, the
 * placement code of its photo placeholders ("c", "lr", "cb", ...).
 */
public class ModelFrame {
    /**
     * The field names match the keys of each frame in the frames document: url, fthumburl and dir.
     */
    private String url;
    private String fthumburl;
    private String dir;

    public String getUrl() {
        return url;
    }

    public String getFthumburl() {
        return fthumburl;
    }

    public String getDir() {
        return dir;
    }
}
