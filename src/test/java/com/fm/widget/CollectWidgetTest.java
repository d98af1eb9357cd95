/*
 * Taps a CollectWidget bound to station 7 twice and, after each tap, reads from ObjectBoxManager
 * whether the station is among the favourites.
 */
package com.fm.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.bean.StationBean;
import com.fm.db.ObjectBoxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player's collect button stores the station in the favourites and a second tap removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class CollectWidgetTest {

    @Test
    public void tapCollectsAndTapAgainRemoves() {
        Application app = RuntimeEnvironment.getApplication();
        // The database must be initialised before the first tap writes to it.
        ObjectBoxManager.INSTANCE.init(app);
        StationBean station = new StationBean();
        station.setIdRadio(7L);
        station.setName("Seven");
        ImageView iv = new ImageView(app);
        // The widget starts as not collected, with the uncollected icon.
        CollectWidget widget = new CollectWidget(iv, false, com.internet.radio.fm.podcast.R.mipmap.ic_uncollected);
        // The callback returns kotlin.Unit because the listener is a Kotlin function type; the
        // test ignores its arguments.
        widget.setOnClickListener(station, app, "PLAYFG", (isCollect, canShowShortcut) -> kotlin.Unit.INSTANCE);

        iv.performClick();
        assertTrue(ObjectBoxManager.INSTANCE.isStationCollected(7L));
        // as the player page does on the CollectDbChangeSignal
        widget.setCollectStatus(true);
        // The second tap starts from the collected status set just above and removes the station.
        iv.performClick();
        assertFalse(ObjectBoxManager.INSTANCE.isStationCollected(7L));
    }
}
