/*
 * Holds the newest version's name, version code, release notes and download URL, all set once in
 * the constructor and final afterwards.
 */
package com.fm.bean;

import java.net.URL;

/** The newest version the store lists for the app. */
public class AppUpdateInfo {
    private final String latestVersion;
    /**
     * Boxed Integer, so the version code can be null.
     */
    private final Integer latestVersionCode;
    private final String releaseNotes;
    private final URL url;

    public AppUpdateInfo(String latestVersion, Integer latestVersionCode, String releaseNotes, URL url) {
        this.latestVersion = latestVersion;
        this.latestVersionCode = latestVersionCode;
        this.releaseNotes = releaseNotes;
        this.url = url;
    }
}
