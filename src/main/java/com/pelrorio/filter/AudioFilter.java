package com.pelrorio.filter;

import java.util.Arrays;

public class AudioFilter implements Matcher {
    /**
     * Matches an audio media type against a set of accepted MIME type strings; the bitrate is
     * stored with the filter, but matches() checks the type alone. The single-argument
     * constructors default the bitrate to 320 * 1000 = 320,000.
     */
    public static final String MP3 = "audio/mp3";
    public static final String MPEG = "audio/mpeg";
    public static final String MP4 = "audio/mp4";
    public static final String AAC = "audio/aac";
    public static final String OGG = "audio/ogg";
    public static final int DEFAULT_BITRATE = 320 * 1000;

    public final String [] mimeTypes;
    public final int bitrate;

    public AudioFilter(String [] mimeTypes, int bitrate) {
        this.mimeTypes = mimeTypes;
        this.bitrate = bitrate;
    }

    public AudioFilter(String type, int bitrate) {
        this(new String[]{type}, bitrate);
    }

    public AudioFilter(int bitrate) {
        // A bitrate-only filter accepts the five audio types declared above.
        this(new String[]{MP3, MPEG, MP4, AAC, OGG}, bitrate);
    }

    public AudioFilter(String[] mimeTypes) {
        this(mimeTypes, DEFAULT_BITRATE);
    }

    public AudioFilter(String mimeType) {
        this(mimeType, DEFAULT_BITRATE);
    }

    @Override
    public boolean matches(String mimeType) {
        // Compares whole strings with case, so "audio/MP3" does not match MP3.
        return Arrays.asList(mimeTypes).contains(mimeType);
    }
}
