/*
 * A tab item that shows a label and a separate marker view, and reports selection changes to one
 * optional listener. bindViews must run after the children exist. Until it runs, setTabText and
 * setNewTagVisibily quietly do nothing.
 */
package com.fm.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TabItemNewTagView extends RelativeLayout {

    private TextView tabText;
    private View newTagView;
    private OnSelectedListener selectedListener;

    public TabItemNewTagView(Context context) {
        super(context);
    }

    public TabItemNewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemNewTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks the ids up among this layout's descendants; an id that isn't found leaves its field
     * null, which turns the matching setter into a no-op.
     */
    public void bindViews(@IdRes int textId, @IdRes int newTagId) {
        tabText = (TextView) findViewById(textId);
        newTagView = findViewById(newTagId);
    }

    public void setTabText(String text) {
        if(tabText == null)
            return;

        tabText.setText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setNewTagVisibily(int visibily) {
        if(newTagView == null)
            return;

        newTagView.setVisibility(visibily);
    }

    @Override
    public void setSelected(boolean selected) {
        // The framework state is updated first, so isSelected() already returns the new value
        // inside the listener.
        super.setSelected(selected);
        if(selectedListener != null)
            selectedListener.onSelected(selected);
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops notifications.
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(boolean isSelected);
    }
}
