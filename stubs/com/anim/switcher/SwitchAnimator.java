// Stand-in for the SwitchAnimator library (com.anim.switcher): switches a container between a logo and an ad view.
package com.anim.switcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Each start() switches to the view that is not showing: the ad while the logo shows, else back to the logo. */
public class SwitchAnimator {
    private final ViewGroup container;
    private final View logoView;
    private final View adView;
    private final long duration;

    private SwitchAnimator(Builder builder) {
        container = builder.containerView;
        logoView = builder.logoView;
        adView = builder.adView;
        duration = builder.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /** The outgoing view fades out and slides off to the left across the container; the other fades in from the right. */
    public void start() {
        final View out = logoView.getVisibility() == View.VISIBLE ? logoView : adView;
        View in = out == logoView ? adView : logoView;
        float width = container.getWidth();
        in.setVisibility(View.VISIBLE);
        in.setAlpha(0f);
        in.setTranslationX(width);
        in.animate().alpha(1f).translationX(0f).setDuration(duration);
        out.animate().alpha(0f).translationX(-width).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                out.setVisibility(View.INVISIBLE);
                out.setAlpha(1f);
                out.setTranslationX(0f);
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup containerView;
        private View logoView;
        private View adView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContainerView(ViewGroup containerView) {
            this.containerView = containerView;
            return this;
        }

        public Builder setLogoView(View logoView) {
            this.logoView = logoView;
            return this;
        }

        public Builder setAdView(View adView) {
            this.adView = adView;
            return this;
        }

        public SwitchAnimator build() {
            return new SwitchAnimator(this);
        }
    }
}
