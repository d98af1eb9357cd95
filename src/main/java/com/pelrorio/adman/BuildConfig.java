package com.pelrorio.adman;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelrorio.adman";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 71601;
    public static final String VERSION_NAME = "7.16.1";
}
