package com.pelrorio.vast.model;

/**
 * A banner shown while the audio ad plays.
 */
public class Companion extends Creative {
    public Companion(String url, String creativeType, int width, int height) {
        super(url, creativeType, width, height);
    }

    @Override
    public String toString() {
        return "Companion{" + type + ", " + width + "x" + height + ", " + url + "}";
    }
}
