// Stand-in for the ChipsLayoutManager library (com.beloo.widget.chipslayoutmanager): children wrapped into rows.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the children out left to right, starting a new row when the next one does not fit, and
 * scrolls the rows vertically. Only this form is built: horizontal rows (orientation 1) with the
 * default row strategy (1, children packed to the start, the last row too).
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    private final int childGravity;
    private final boolean scrollingEnabled;
    private int scrollY;
    private int contentHeight;

    private ChipsLayoutManager(Builder builder) {
        childGravity = builder.childGravity;
        scrollingEnabled = builder.scrollingEnabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        View[] views = new View[count];
        Rect[] bounds = new Rect[count];
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, rowStart = 0;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > right) {
                alignRow(bounds, rowStart, i, rowHeight);
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
                rowStart = i;
            }
            views[i] = view;
            bounds[i] = new Rect(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        alignRow(bounds, rowStart, count, rowHeight);
        contentHeight = y + rowHeight + getPaddingBottom();
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        for (int i = 0; i < count; i++) {
            Rect r = bounds[i];
            layoutDecoratedWithMargins(views[i], r.left, r.top - scrollY, r.right, r.bottom - scrollY);
        }
    }

    /** Places each child of the row [from, to) vertically in the row by the child gravity. */
    private void alignRow(Rect[] bounds, int from, int to, int rowHeight) {
        int gravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;
        for (int i = from; i < to; i++) {
            int space = rowHeight - bounds[i].height();
            bounds[i].offset(0, gravity == Gravity.BOTTOM ? space : gravity == Gravity.CENTER_VERTICAL ? space / 2 : 0);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int scrolled = target - scrollY;
        offsetChildrenVertical(-scrolled);
        scrollY += scrolled;
        return scrolled;
    }

    public static class Builder {
        private int childGravity = Gravity.TOP;
        private boolean scrollingEnabled = true;

        /** Only 1, horizontal rows, is laid out. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            this.scrollingEnabled = scrollingEnabled;
            return this;
        }

        public Builder setChildGravity(int childGravity) {
            this.childGravity = childGravity;
            return this;
        }

        /** Only 1, the default strategy (children packed to the start), is laid out. */
        public Builder setRowStrategy(int rowStrategy) {
            return this;
        }

        /** Whether the row strategy applies to the last row too; the default strategy is the same either way. */
        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(this);
        }
    }
}
