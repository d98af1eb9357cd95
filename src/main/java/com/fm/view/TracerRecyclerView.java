/*
 * A RecyclerView that tracks scroll progress for an OnTracerListener. Each constructor registers
 * scrollListener, which reads positions from the layout manager cached in setLayoutManager. It
 * keeps the furthest last-visible position ever reached and the current first fully visible
 * position, and reports changes to either. Attaching resets both values. Detaching reports a count
 * of last-visible plus one and drops the listener.
 */
package com.fm.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TracerRecyclerView extends RecyclerView {

    /**
     * A high-water mark that only increases; because it starts at 0, reaching position 0 alone is
     * never reported.
     */
    private int lastVisiblePosition = 0;
    /**
     * -1 means "not yet known", so the first scroll that yields any other value reports it.
     */
    private int firstCompletelyVisiblePosition = -1;
    private OnTracerListener tracerListener;

    private LayoutManager layoutManager;

    public TracerRecyclerView(Context context) {
        super(context);
        addOnScrollListener(scrollListener);
    }

    public TracerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
    }

    public TracerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(scrollListener);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only Grid and Linear layout managers are read; with any other type both positions stay
        // 0.
        this.layoutManager = layout;
    }

    /**
     * Instance initializers run before the constructor bodies, so this field is already set when
     * addOnScrollListener uses it.
     */
    protected OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if(layoutManager != null) {
                int lastPos = 0;
                int firstPos = 0;
                if(layoutManager instanceof GridLayoutManager) {
                    lastPos = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    firstPos = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                } else if(layoutManager instanceof LinearLayoutManager) {
                    lastPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    firstPos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                }

                // Example: the mark is 0 and a scroll shows item 7, so 7 is reported; scrolling
                // back to show item 3 reports nothing.
                if(lastVisiblePosition < lastPos) {
                    lastVisiblePosition = lastPos;
                    if(tracerListener != null)
                        tracerListener.onLastVisibleChanged(lastVisiblePosition);
                }

                // The first-position state changes only while a listener is set; firstPos may be
                // -1 when no item is fully visible, and that value is reported as is.
                if(tracerListener != null) {
                    if(firstCompletelyVisiblePosition != firstPos) {
                        tracerListener.onFirstVisibleChanged(firstPos);
                        firstCompletelyVisiblePosition = firstPos;
                    }
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching starts tracking again from scratch.
        lastVisiblePosition = 0;
        firstCompletelyVisiblePosition = -1;
    }

    public int getLastVisibleItemPosition() {
        return lastVisiblePosition;
    }

    /**
     * Counts positions 0 through the high-water mark, e.g. mark 7 gives 8; with no children it
     * returns 0 even if a mark remains.
     */
    public int getVisibleItemCount() {
        if(getChildCount() > 0)
            return getLastVisibleItemPosition() + 1;

        return 0;
    }

    public int getLastFirstCompletelyVisibleItem() {
        return this.firstCompletelyVisiblePosition;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(tracerListener != null) {
            // Clearing the listener means onDetached fires at most once for each listener set.
            tracerListener.onDetached(lastVisiblePosition + 1);
            tracerListener = null;
        }
    }

    public void setTracerListener(OnTracerListener listener) {
        this.tracerListener = listener;
    }

    public interface OnTracerListener {
        void onFirstVisibleChanged(int firstPos);
        void onLastVisibleChanged(int lastPos);
        void onDetached(int count);
    }
}
