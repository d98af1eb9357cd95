/*
 * Tests how the billing state gates ads. A purchase attempt on an unpaid store leaves ads enabled,
 * a paid state read through queryPurchases turns them off, and an unpaid state turns them back on.
 * The test subscribes itself to the default EventBus to record each OnChangeGGStateEvent flag, and
 * records whether the same popup is shown or refused in each state. tearDown resets the paid flag
 * and unregisters.
 */
package com.fm.manager.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.event.OnChangeGGStateEvent;
import com.fm.stub.billing.StoreStandIn;
import com.fm.util.AdsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class BillingGateTest {
    /**
     * One entry per popup attempt, in order: "shown" or "refused".
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * The showGG flag of each state event, in the order posted.
     */
    private final List<Boolean> events = new ArrayList<>();

    @Subscribe
    public void onState(OnChangeGGStateEvent e) {
        events.add(e.getShowGG());
    }

    @After
    public void tearDown() {
        StoreStandIn.setPaidForTest("monthly_vip", false);
        EventBus.getDefault().unregister(this);
    }

    private void showPopup() {
        // The material is requested first, so showing without a request has something to show when
        // ads are on.
        AdsHelper.Companion.getInstance().checkAndRequestMaterial(7, null);
        AdsHelper.Companion.getInstance().showPopupWithoutRequest(7, new AdsHelper.OnAdShowStateListener() {
            public void onAdShowSuccess() { shown.add("shown"); }
            public void onAdShowFail() { shown.add("refused"); }
            public void onAdShowClose() { }
        });
    }

    @Test
    public void unpaidStoreKeepsAdsOnAndOnlyAPaidStateTurnsThemOff() {
        EventBus.getDefault().register(this);
        BillingHelper.init(org.robolectric.RuntimeEnvironment.getApplication());
        BillingHelper.INSTANCE.purchase(Robolectric.setupActivity(android.app.Activity.class), "monthly_vip", "subs");
        // Starting at true shows that the callback ran before the assert and reported false.
        boolean[] bought = {true};
        BillingHelper.INSTANCE.queryProduct("monthly_vip", ok -> { bought[0] = ok; return null; });
        assertFalse(bought[0]);
        assertTrue(BillingHelper.isAdEnabled());
        showPopup();

        StoreStandIn.setPaidForTest("monthly_vip", true);
        // setPaidForTest changes only the store; the query carries the new state into
        // BillingHelper.
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        assertFalse(BillingHelper.isAdEnabled());
        showPopup();

        StoreStandIn.setPaidForTest("monthly_vip", false);
        BillingHelper.INSTANCE.queryPurchases((monthly, permanent) -> null);
        assertTrue(BillingHelper.isAdEnabled());
        // The popup is shown while unpaid, then refused while paid.
        assertEquals(List.of("shown", "refused"), shown);
        // Only the two state changes posted events, off then on; the failed purchase and first
        // query posted none.
        assertEquals(List.of(false, true), events);
    }
}
