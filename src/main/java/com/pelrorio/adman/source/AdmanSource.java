/*
 * load reads the component's Adman once, then a TaskThread walks the requests through loadOne and
 * posts only the last result to the main thread. loadOne dispatches LOAD synchronously on the
 * worker thread so listeners can fill params before buildUrl joins them into the VAST URL.
 * getEvents returns no event types.
 */
package com.pelrorio.adman.source;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.AdmanRequest;
import com.pelrorio.adman.base.BaseComponent;
import com.pelrorio.adman.event.EventType;
import com.pelrorio.adman.event.RequestEvent;
import com.pelrorio.core.task.TaskHandler;
import com.pelrorio.core.task.TaskThread;
import com.pelrorio.vast.VastLoader;
import com.pelrorio.vast.model.InLine;
import com.pelrorio.vast.model.VastAd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads ads from the region's ad server. For each request in turn it dispatches RequestEvent LOAD
 * (listeners may add query parameters), fetches the VAST document through VastLoader and stops at
 * the first one with inline ads (SUCCESS). When none has ads it dispatches NONE, or FAILED when the
 * last request failed. The network runs on a background thread; the events after LOAD are
 * dispatched on the main thread.
 */
public class AdmanSource extends BaseComponent {
    public static final String NAME = "source";
    private static final String TAG = "source";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Requests are tried in array order; an empty array leaves last null, which onResult ignores.
     */
    public void load(final AdmanRequest[] requests) {
        final Adman adman = getAdman();
        new TaskThread<RequestEvent>(new TaskHandler<RequestEvent>() {
            @Override
            public RequestEvent call() throws Exception {
                RequestEvent last = null;
                for (AdmanRequest request : requests) {
                    last = loadOne(adman, request);
                    // NONE and FAILED both move on, so the final event reflects only the last
                    // request tried.
                    if (last.getType() == RequestEvent.Type.SUCCESS) {
                        break;
                    }
                }
                return last;
            }

            @Override
            public void onResult(final RequestEvent event) {
                if (event == null) {
                    return;
                }
                // Posted to the main looper, so listeners of the final event run on the UI thread,
                // unlike LOAD listeners.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adman.getEventBus().dispatch(event);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Errors reported here are only logged; no final event is dispatched for them.
                Log.e(TAG, "load", e);
            }

            @Override
            public void onFinish() {
            }
        }).execute();
    }

    private RequestEvent loadOne(final Adman adman, AdmanRequest request) {
        final RequestEvent loadEvent = new RequestEvent(RequestEvent.Type.LOAD, request);
        // Sits outside the try, so an exception from a LOAD listener is not turned into FAILED.
        adman.getEventBus().dispatch(loadEvent);
        try {
            VastAd vast = new VastLoader().load(buildUrl(request, loadEvent.params));
            List<InLine> ads = vast.getInLines();
            // An empty inline list counts as NONE, so the loop tries the next request.
            return new RequestEvent(ads.isEmpty() ? RequestEvent.Type.NONE : RequestEvent.Type.SUCCESS, request, ads);
        } catch (Exception e) {
            Log.e(TAG, "request failed", e);
            return new RequestEvent(RequestEvent.Type.FAILED, request);
        }
    }

    /**
     * Example: siteId 5, no playerId, default slot and type and extra {k=v} give adServer +
     * "/vast?site_id=5&slot=instream&type=audio&k=v". LinkedHashMap keeps that order; an extra key
     * equal to a built-in one replaces its value in the same place.
     */
    static String buildUrl(AdmanRequest request, Map<String, String> extra) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (request.siteId != null) {
            query.put("site_id", request.siteId.toString());
        }
        if (request.playerId != null) {
            query.put("player_id", request.playerId.toString());
        }
        query.put("slot", request.slot.id);
        query.put("type", request.type.id);
        query.putAll(extra);

        StringBuilder url = new StringBuilder(request.region.adServer).append("/vast");
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // Keys and values are form-encoded as UTF-8, so a space becomes +.
            url.append(separator).append(URLEncoder.encode(entry.getKey(), "utf-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "utf-8"));
            separator = '&';
        }
        return url.toString();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public EventType[] getEvents() {
        return new EventType[0];
    }
}
