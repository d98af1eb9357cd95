package com.fm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar whose thumb carries text (a TextDrawable, alone or in a layer) that changes width as the
 * text changes. After a text change, refresh() sizes the thumb to its new intrinsic size and
 * places it at the current progress, as the SeekBar itself does on a progress change.
 */
public class TextThumbSeekBar extends SeekBar {

    public TextThumbSeekBar(Context context) {
        super(context);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh() {
        Drawable thumb = getThumb();
        if (thumb == null)
            return;

        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        // Same placement as the SeekBar's own: the track width less the thumb, plus the offset on
        // both sides, scaled by progress; vertically centred within the padding.
        int available = getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth + getThumbOffset() * 2;
        float scale = getMax() > 0 ? getProgress() / (float) getMax() : 0f;
        int left = (int) (scale * available + 0.5f);
        int top = (getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight) / 2;
        thumb.setBounds(left, top, left + thumbWidth, top + thumbHeight);
        invalidate();
    }
}
