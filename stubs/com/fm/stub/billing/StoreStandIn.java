// Stand-in for the app store's billing service (there is none here): every product is unpaid and a purchase never completes.
package com.fm.stub.billing;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StoreStandIn {
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    private StoreStandIn() {
    }

    /** Whether the store reports {@code sku} as bought. */
    public static boolean isPurchased(String sku) {
        return paid.contains(sku);
    }

    /** Opens no payment flow: the purchase does not complete. */
    public static boolean purchase(Activity activity, String sku, String type) {
        return false;
    }

    /** For tests only; the app never calls this. */
    public static void setPaidForTest(String sku, boolean isPaid) {
        if (isPaid) paid.add(sku); else paid.remove(sku);
    }
}
