package com.pelrorio.adman;

/**
 * Ad and statistics servers of a region. Their base address is the system property
 * {@value #SERVER_PROPERTY} (default {@value #DEFAULT_SERVER}), read once when this class loads:
 * adServer = base + "ad/" + path, statServer = base + "stat/" + path.
 */
public enum Region {
    GLOBAL("global"),
    EUROPE("europe");

    public static final String SERVER_PROPERTY = "adman.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8981/";

    public final String adServer;
    public final String statServer;

    Region(String path) {
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (!base.endsWith("/")) {
            base += "/";
        }
        this.adServer = base + "ad/" + path;
        this.statServer = base + "stat/" + path;
    }
}
