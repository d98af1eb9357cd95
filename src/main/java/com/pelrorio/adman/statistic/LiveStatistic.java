/*
 * Sends ad-request statistics to the region's statistic server. buildParams gathers request, ad,
 * user and device fields into a map. send joins them into a key=value string, Base64-encodes and
 * URL-encodes it, and issues a GET to /live/<type> with the result as the single v parameter. The
 * shared callback only logs the outcome, and the default response hook returns null.
 */
package com.pelrorio.adman.statistic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.AdmanRequest;
import com.pelrorio.adman.UserId;
import com.pelrorio.core.net.Callback;
import com.pelrorio.core.net.Request;
import com.pelrorio.vast.model.InLine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class LiveStatistic extends Request<Void> {
    /**
     * Shared by send here and in VoiceStatistic; it only logs success or the failure message.
     */
    protected static final Callback<Void> CALLBACK = new Callback<Void>() {
        @Override
        public void onSuccess(Void result) {
            Log.d(TAG, "ok");
        }
        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "fail: " + t.getMessage());
        }
    };


    /**
     * These names become the path segment after /live/ in send.
     */
    static final String STAT_TYPE_REQUEST = "request";
    static final String STAT_TYPE_REQUEST_ERROR = "request_error";
    static final String STAT_TYPE_FETCHED = "fetched";
    static final String STAT_TYPE_LOAD = "load";

    private static final String TAG = "live";

    /**
     * Builds a new mutable map on each call, so subclasses can add keys. slot and type are read
     * without null checks, so the request must have both.
     */
    protected Map<String, String> buildParams(Adman adman) {
        Map<String, String> params = new HashMap<>();
        AdmanRequest request = adman.getRequest();
        if (request.siteId != null) {
            params.put("site_id", request.siteId.toString());
        }
        if (request.playerId != null) {
            params.put("player_id", request.playerId.toString());
        }
        params.put("slot", request.slot.id);
        params.put("type", request.type.id);

        // Falls back to the first loaded ad when none is current; with no ads at all, ad_id is
        // left out.
        InLine ad = adman.getCurrentAd();
        if (ad == null) {
            List<InLine> ads = adman.getAds();
            if (ads != null && ads.size() > 0) {
                ad = ads.get(0);
            }
        }
        if (ad != null) {
            params.put("ad_id", ad.id);
        }

        UserId user = adman.getUserId();
        if (user != null) {
            if (user.advertisingId != null) {
                params.put("advertising_id", user.advertisingId);
            }
            if (user.androidId != null) {
                params.put("android_id", user.androidId);
            }
            if (user.deviceId != null) {
                params.put("device_id", user.deviceId);
            }
        }

        params.put("platform", "android");
        params.put("platform.version", Build.VERSION.RELEASE);
        params.put("sdk.version", adman.getVersion());

        // microphone is present only when RECORD_AUDIO is granted; otherwise the key is omitted
        // rather than set to 0.
        if (adman.getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            params.put("microphone", "1");
        }

        return params;
    }

    public void send(Adman adman, String type) {
        // Values are appended unescaped and escaped only once at the end. For example {slot=a,
        // type=b} becomes "slot=a&type=b" in HashMap order, and the trailing '&' is then removed.
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> param : buildParams(adman).entrySet()) {
            params.append(param.getKey());
            params.append("=");
            params.append(param.getValue());
            params.append("&");
        }
        if (params.length() > 0) {
            params.deleteCharAt(params.length() - 1);
        }

        // Base64 output can contain '+', '/', '=' and, with DEFAULT, line breaks, so it is
        // URL-encoded before it goes into the query.
        String base64 = Base64.encodeToString(params.toString().getBytes(), Base64.DEFAULT);
        try {
            String urlParam = URLEncoder.encode(base64, "utf-8");
            String url = adman.getRequest().region.statServer
                    + "/live/"
                    + type
                    + "?v="
                    + urlParam;
            get(url, CALLBACK);
        } catch (UnsupportedEncodingException e) {
            // Sends the encoding error to the same logging callback, so send does not throw it.
            CALLBACK.onFailure(e);
        }
    }

    protected Void parseResponse(Response response) throws Exception {
        return null;
    }

    /**
     * Delegates to parseResponse, so subclasses override that hook instead of parse.
     */
    @Override
    protected Void parse(Response response) throws Exception {
        return parseResponse(response);
    }
}
