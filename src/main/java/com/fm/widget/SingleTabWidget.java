/*
 * Controls one bottom-navigation tab made of a root view, an icon and a label. A click on the root
 * calls a nullable Kotlin Function0 callback. check and unCheck swap the icon resource and label
 * color and store the checked flag. Every view access is null-checked, so a null root or a prior
 * destroy turns view updates into no-ops while the flag still changes.
 */
package com.fm.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.internet.radio.fm.podcast.R;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SingleTabWidget {

    private int checkImgResource;
    private int unCheckImgResource;

    private View rootView;
    private TextView textView;
    private ImageView imageView;

    private boolean checked;

    @Nullable
    private Function0<Unit> onClickListener;

    public SingleTabWidget(@Nullable View rootView, int imageViewId, int textViewId,
                           int checkImgResource, int unCheckImgResource
    ) {
        // Children are looked up once here; a null root leaves both null and installs no click
        // handler.
        this.imageView = rootView != null ? (ImageView) rootView
                .findViewById(imageViewId) : null;
        this.textView = rootView != null ? (TextView) rootView
                .findViewById(textViewId) : null;
        this.checkImgResource = checkImgResource;
        this.unCheckImgResource = unCheckImgResource;
        this.rootView = rootView;
        // Routing through performClick reads the callback at click time, so a callback set or
        // replaced later still takes effect.
        if (this.rootView != null)
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    SingleTabWidget.this.performClick();
                }
            });
    }

    @Nullable
    public final Function0<Unit> getOnClickListener() {
        return this.onClickListener;
    }

    public final void setOnClickListener(@Nullable Function0<Unit> listener) {
        this.onClickListener = listener;
    }

    private void performClick() {
        // Copied to a local so the null check and the invoke use the same reference.
        Function0<Unit> onClick = this.onClickListener;
        if (onClick != null) {
            onClick.invoke();
        }
    }

    public final void check() {
        ImageView image = this.imageView;
        if (image != null) {
            image.setImageResource(this.checkImgResource);
        }

        // The color stays null when there is no label, which skips the color step below.
        Integer color = null;
        TextView label = this.textView;
        if (label != null) {
            Resources resources = label.getResources();
            if (resources != null) {
                color = resources.getColor(R.color.home_bottom_tab_check);
            }
        }

        if (color != null) {
            TextView target = this.textView;
            if (target != null) {
                target.setTextColor(color);
            }
        }

        // Set even when no views exist, so isChecked reflects the last call rather than what is on
        // screen.
        this.checked = true;
    }

    public final void unCheck() {
        ImageView image = this.imageView;
        if (image != null) {
            image.setImageResource(this.unCheckImgResource);
        }

        Integer color = null;
        TextView label = this.textView;
        if (label != null) {
            Resources resources = label.getResources();
            if (resources != null) {
                color = resources.getColor(R.color.home_bottom_tab_uncheck);
            }
        }

        if (color != null) {
            TextView target = this.textView;
            if (target != null) {
                target.setTextColor(color);
            }
        }

        this.checked = false;
    }

    public final void show() {
        View root = this.rootView;
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }

    }

    public final void hide() {
        View root = this.rootView;
        if (root != null) {
            // Gone, not invisible, so the tab also gives up its layout space.
            root.setVisibility(View.GONE);
        }

    }

    /**
     * After this, show, hide, check and unCheck change no views, and the root's click handler
     * finds a null callback and does nothing.
     */
    public final void destroy() {
        this.onClickListener = null;
        this.imageView = null;
        this.textView = null;
        this.rootView = null;
    }

    /**
     * False until check is first called.
     */
    public final boolean isChecked() {
        return this.checked;
    }
}
