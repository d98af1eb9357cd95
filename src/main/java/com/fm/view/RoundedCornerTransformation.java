/*
 * Redraws a decoded Glide bitmap with rounded corners, using a radius fixed at construction.
 * transform ignores the requested output size and passes the input to roundBitmap. roundBitmap
 * paints the input through a shader into a bitmap of the same size, taking one from Glide's pool
 * when it can. getId adds the rounded radius to the cache key, so transformations with different
 * radii produce different keys.
 */
package com.fm.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornerTransformation extends BitmapTransformation {

    private float radius = 0f; // corner radius in pixels

    public RoundedCornerTransformation(Context context, int dp) {
        super(context);
        // Uses system display density rather than the context's: at density 3.0 with dp 4 the
        // radius is 12 pixels.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    public RoundedCornerTransformation(Context context) {
        this(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    @Override public String getId() {
        // Rounding gives the key suffix, e.g. radius 12.0 yields the class name followed by 12.
        return getClass().getName() + Math.round(radius);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap input) {
        if(input == null)
            return null;

        // The pool returns null when it has no matching bitmap, so a fresh ARGB_8888 bitmap is
        // created instead.
        Bitmap out = pool.get(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(input, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rect matches the input size, so the clamped shader maps input pixels one to one and
        // only the corners are cut.
        RectF rect = new RectF(0, 0, input.getWidth(), input.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return out;
    }
}
