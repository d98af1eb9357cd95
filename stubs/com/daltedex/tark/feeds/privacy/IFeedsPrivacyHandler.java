// Stand-in for the vendor feeds-privacy module: the app's handler that shows the feeds privacy page.
package com.daltedex.tark.feeds.privacy;

public interface IFeedsPrivacyHandler {
    void showFeedsPrivacy();
}
