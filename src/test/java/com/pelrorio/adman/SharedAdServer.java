package com.pelrorio.adman;

import java.io.IOException;

import stubserver.AdServer;

/**
 * The one ad server stand-in of a test run: Region reads "adman.server" once when it loads and the loaded
 * classes may be shared between test classes, so every test that reaches the ad server uses this one.
 */
public final class SharedAdServer {
    public static final AdServer SERVER;

    static {
        try {
            SERVER = new AdServer().start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty(Region.SERVER_PROPERTY, SERVER.baseUrl());
        Region.values();
    }

    private SharedAdServer() {
    }
}
