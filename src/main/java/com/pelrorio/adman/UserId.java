/*
 * Holds the advertising, device and Android ids, plus a resolved flag that UserIdProvider sets
 * once its lookup ends.
 */
package com.pelrorio.adman;

public class UserId {
    public String advertisingId;
    public String deviceId;
    public String androidId;
    public boolean resolved;

    public UserId(String advertisingId, String deviceId, String androidId) {
        this.advertisingId = advertisingId;
        this.deviceId = deviceId;
        this.androidId = androidId;
    }

    public UserId() {
        this(null, null, null);
    }

    /**
     * True only when all three ids are null, so a single known id makes the value non-empty.
     */
    public boolean isEmpty() {
        return advertisingId == null && deviceId == null && androidId == null;
    }

    @Override
    public String toString() {
        // Prints each id on its own tab-indented line; unknown ids show as "null".
        return "UserId {" + "\n" +
                "\tadvertisingId=" + advertisingId + ",\n" +
                "\tdeviceId=" + deviceId + ",\n" +
                "\tandroidId=" + androidId + ",\n" + "}";
    }

}
