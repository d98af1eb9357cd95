package com.pelrorio.core.net;

/**
 * Process-wide settings of the SDK's HTTP requests.
 */
public class RequestConfig {
    private static String userAgent = getDefaultUserAgent();

    /**
     * The platform's agent string (Android sets "http.agent"), or "Java/" plus the VM version.
     */
    public static String getDefaultUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Java/" + System.getProperty("java.version");
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        RequestConfig.userAgent = userAgent;
    }
}
