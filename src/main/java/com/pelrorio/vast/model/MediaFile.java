package com.pelrorio.vast.model;

public class MediaFile extends Creative {
    /**
     * Bits per second as the document gives it; 0 when it was not a number.
     */
    public final int bitrate;

    public MediaFile(String url, String type, int bitrate, int width, int height) {
        super(url, type, width, height);
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return "MediaFile{" + type + ", " + bitrate + ", " + url + "}";
    }
}
