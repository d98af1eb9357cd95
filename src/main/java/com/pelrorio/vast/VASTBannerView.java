/*
 * An ImageView for the ad's companion banner whose image is fetched off the main thread and
 * applied back on it. prepare() is the only path that fills the bitmap, and isEmpty() tells
 * afterwards whether a picture arrived. dispose() detaches the view and makes any download still
 * in flight drop its result.
 */
package com.pelrorio.vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.pelrorio.adman.event.ControlEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.vast.model.Companion;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the ad's companion image; a tap sends ControlEvent CLICK. prepare() downloads the image on a
 * thread of its own and then, on the main thread, shows it and runs the given runnable, also when
 * there is no companion or the download failed (the audio plays without a banner).
 */
public class VASTBannerView extends ImageView {
    private static final String TAG = "banner";

    private final Companion companion;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    /**
     * Set by dispose() and read on the main thread, so a download finishing later neither shows
     * its image nor runs onReady.
     */
    private boolean disposed;

    public VASTBannerView(Context context, Companion companion, final EventDispatcher eventBus) {
        super(context);
        this.companion = companion;
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                eventBus.dispatch(new ControlEvent(ControlEvent.Type.CLICK));
            }
        });
    }

    public void prepare(final Runnable onReady) {
        // Without a companion, onReady runs at once on the caller's thread rather than posted, so
        // isEmpty() is already true when it runs.
        if (companion == null) {
            onReady.run();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when opening, reading or decoding fails, since
                // BitmapFactory.decodeStream also returns null for data it cannot decode; either
                // way onReady still runs.
                Bitmap loaded = null;
                try {
                    InputStream in = new URL(companion.url).openStream();
                    try {
                        loaded = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "companion " + companion.url, e);
                }
                final Bitmap result = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A disposed view skips onReady too, so the caller is not told of a banner
                        // it has thrown away.
                        if (disposed) {
                            return;
                        }
                        bitmap = result;
                        setImageBitmap(result);
                        onReady.run();
                    }
                });
            }
        }).start();
    }

    public boolean isEmpty() {
        return bitmap == null;
    }

    public void dispose() {
        disposed = true;
        setImageDrawable(null);
        bitmap = null;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
