// Stand-in for the vendor feeds-privacy module: keeps the app's handler and asks it to show the privacy page.
package com.daltedex.tark.feeds.privacy;

import android.content.Context;

public class FeedsPrivacyHelper {
    private static final FeedsPrivacyHelper INS = new FeedsPrivacyHelper();
    private IFeedsPrivacyHandler handler;

    public static FeedsPrivacyHelper getIns() {
        return INS;
    }

    public void initialize(Context context, IFeedsPrivacyHandler handler) {
        this.handler = handler;
    }

    /** Does nothing until initialize has given a handler. */
    public void showFeedsPrivacy() {
        if (handler != null) {
            handler.showFeedsPrivacy();
        }
    }
}
