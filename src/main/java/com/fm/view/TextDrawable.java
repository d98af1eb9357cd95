/*
 * Draws one line of white, anti-aliased text centred in the drawable's bounds. The constructor
 * sets up the paint, then measureText caches the text width, line height and font metrics that
 * draw and the intrinsic-size methods read. setText measures again and invalidates only when the
 * text actually changes. Padding changes only the reported intrinsic size, not where the text is
 * drawn.
 */
package com.fm.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class TextDrawable extends Drawable {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int DEFAULT_PADDING = 20;
    private String text;
    private Paint paint;
    private int textWidth;
    private int textHeight;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private Paint.FontMetricsInt fontMetrics;

    public TextDrawable(Resources res, String text, float textSize) {
        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        measureText();
    }

    private void measureText() {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 41.6 becomes 42; text
        // must not be null here.
        textWidth = (int)(paint.measureText(text, 0, text.length()) + 0.5);
        // Passing null returns the recommended line spacing without filling a metrics object.
        textHeight = paint.getFontMetricsInt(null);
        fontMetrics = paint.getFontMetricsInt();
    }

    @Override
    public void draw(Canvas canvas) {
        // The baseline is chosen so the midpoint of the font's top and bottom falls on the bounds'
        // centre: with bounds 0 to 100, top -30 and bottom 8, the baseline is (100-8+30)/2=61, so
        // the text spans 31 to 69 around 50.
        Rect bounds = getBounds();

        // draw text at center
        int offsetY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, 0, text.length(), bounds.centerX(), offsetY, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return textWidth + paddingLeft + paddingRight;
    }

    @Override
    public int getIntrinsicHeight() {
        return textHeight + paddingTop + paddingBottom;
    }

    public void setText(String text) {
        // TextUtils.equals treats two nulls as equal, so an unchanged value skips measuring and
        // redrawing.
        if(TextUtils.equals(text, this.text))
            return;

        this.text = text;
        measureText();
        invalidateSelf();
    }

    /**
     * Does not invalidate or request a new layout, so callers must relayout themselves for a new
     * intrinsic size to take effect.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }
}
