package com.talmevo.app.dataKit;

/**
 * An image attached to a data object, in a named group (e.g. "default", "author_profile_image", "map_icon").
 */
public class IGAttachment {
    private final String url;

    public IGAttachment(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }

    /**
     * The url that asks the image server for a rendition about px pixels wide (the "size" query
     * parameter); a local image name has one size and stays as it is.
     */
    public String urlForSize(int px) {
        if (url == null || !url.startsWith("http")) return url;
        return url + (url.contains("?") ? "&" : "?") + "size=" + px;
    }
}
