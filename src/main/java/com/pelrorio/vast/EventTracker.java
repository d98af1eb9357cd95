/*
 * Fires VAST tracking URLs for one ad as the player reports events and progress. dispatch sends
 * impressions, errors and click trackings from their own lists. Any other event goes through the
 * ad's tracking events whose event name matches. Progress arrives as whole seconds and percents,
 * which are compared with each progress entry's offset, and quartile percents also fire the named
 * quartile events. Each URL goes through a TrackingRequest whose parsed result is always null.
 */
package com.pelrorio.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.pelrorio.adman.UrlOpener;
import com.pelrorio.core.net.Request;
import com.pelrorio.vast.model.Ad;
import com.pelrorio.vast.model.TrackingEvent;
import com.pelrorio.vast.model.VASTEvent;

import okhttp3.Response;

/**
 * Отвечает за вызов вастовых хитов внутри плеера.
 */
public class EventTracker {
    private static final String TAG = "a";

    protected final Ad ad;

    public EventTracker(Ad ad) {
        this.ad = ad;
    }

    public void dispatch(VASTEvent event) {
        Log.d(TAG, "dispatch: " + event.name());
        switch (event) {
            case impression: {
                fireImpressions();
                break;
            }
            case error: {
                fireErrors();
                break;
            }
            case click: {
                fireClicks();
                break;
            }
            default:
                fireEvent(event);
        }
    }

    public void dispatchByName(String eventName) {
        try {
            // A name not in VASTEvent makes valueOf throw, and that name is then matched directly
            // against tracking event names, so custom events still fire.
            VASTEvent event = VASTEvent.valueOf(eventName);
            dispatch(event);
        } catch (IllegalArgumentException e) {
            fireEventByName(eventName);
        }
    }

    @SuppressLint("DefaultLocale")
    public void trackSeconds(int seconds) {
        // HH:MM:SS, so 3725 seconds gives "01:02:05" and "01:02:05.000", matching both offset
        // forms.
        String offset1 = String.format("%02d:%02d:%02d", seconds / 3600 , (seconds % 3600) / 60, (seconds % 60));
        String offset2 = offset1 + ".000";

        for (TrackingEvent t : ad.trackingEvents) {
            if (!t.event.equals(VASTEvent.progress.name())) continue;
            if (t.offset.equals(offset1) || t.offset.equals(offset2)) {
                fireUrl(t.url);
            }
        }
    }

    public void trackPercent(int percent) {
        // Percent offsets are matched as literal text, so 25 matches "25%" but not "25.0%".
        String offset = percent + "%";

        for (TrackingEvent t : ad.trackingEvents) {
            if (!t.event.equals(VASTEvent.progress.name())) continue;
            if (t.offset.equals(offset)) {
                fireUrl(t.url);
            }
        }

        // Calling this again with 25 fires firstQuartile again; how often each percent arrives is
        // up to the caller.
        if (percent == 25) {
            fireEvent(VASTEvent.firstQuartile);
        }

        if (percent == 50) {
            fireEvent(VASTEvent.midpoint);
        }

        if (percent == 75) {
            fireEvent(VASTEvent.thirdQuartile);
        }
    }

    protected void fireImpressions() {
        for (String i : ad.impressions) {
            fireUrl(i);
        }
    }

    protected void fireErrors() {
        for (String i : ad.errors) {
            fireUrl(i);
        }
    }

    protected void fireClicks() {
        for (String i : ad.videoClicks.clickTrackings) {
            fireUrl(i);
        }
    }

    protected void fireEvent(VASTEvent event) {
        // Enum and string dispatch share the same name matching through fireEventByName.
        fireEventByName(event.name());
    }

    protected void fireEventByName(String event) {
        for (TrackingEvent t : ad.trackingEvents) {
            if (!t.event.equals(event)) continue;
            fireUrl(t.url);
        }
    }

    /**
     * Static, so a single URL can be fired without an ad; the request result is not used.
     */
    public static void fireUrl(String url) {
        Log.d(TAG, "GET: " + url);

        new TrackingRequest().get(url);
    }

    public void openClickThrough(Context context) {
        String clickThrough = ad.videoClicks.clickThrough;
        if (clickThrough != null) {
            UrlOpener.openUrl(context, clickThrough);
        }
    }

    private static final class TrackingRequest extends Request<Void> {
        @Override
        protected Void parseResponse(Response response) throws Exception {
            return parse(response);
        }

        protected Void parse(Response response) throws Exception { return null; }
    }
}
