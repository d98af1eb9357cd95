package com.pelrorio.vast.model;

/**
 * A file of an ad: its URL, MIME type and size in pixels (0 for audio).
 */
public class Creative {
    public final String url;
    public final String type;
    public final int width;
    public final int height;

    public Creative(String url, String type, int width, int height) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
