/*
 * Matches image media types against a list of accepted MIME strings; the width and height are
 * stored with the filter but not used by matches().
 */
package com.pelrorio.filter;

import java.util.Arrays;

public class ImageFilter implements Matcher {
    public static final String JPG = "image/jpeg";
    public static final String PNG = "image/png";
    public static final String GIF = "image/gif";

    public final String [] mimeTypes;
    public final int width;
    public final int height;

    public ImageFilter(String [] mimeTypes, int width, int height) {
        this.mimeTypes = mimeTypes;
        this.width = width;
        this.height = height;
    }

    public ImageFilter(String type, int width, int height) {
        this(new String[]{type}, width, height);
    }

    public ImageFilter(int width, int height) {
        // A size-only filter accepts JPEG, PNG and GIF.
        this(new String[]{JPG, PNG, GIF}, width, height);
    }


    @Override
    public boolean matches(String mimeType) {
        // Compares whole strings with case, so only exact MIME type strings match.
        return Arrays.asList(mimeTypes).contains(mimeType);
    }
}
