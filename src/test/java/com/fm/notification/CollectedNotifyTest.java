/*
 * Collects station 1005 into ObjectBox, has CollectedNotifyManager check whether to notify, then
 * reads the posted notification from the shadow NotificationManager by NotificationMgr's id. The
 * notification's PendingIntent must wrap an intent to MainActivity with the manager's action,
 * carrying the station as a parcelable extra.
 */
package com.fm.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.fm.act.MainActivity;
import com.fm.bean.StationBean;
import com.fm.db.ObjectBoxManager;
import com.fm.db.entity.BaseStation;
import com.fm.manager.CollectedNotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The favourite push: at its clock NotificationMgr shows a collected station, and its tap opens MainActivity with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public class CollectedNotifyTest {

    @Test
    public void thePushShowsAFavouriteThatItsTapOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // The ObjectBox store must be set up before a station can be collected.
        ObjectBoxManager.INSTANCE.init(app);
        StationBean station = new StationBean();
        station.setIdRadio(1005);
        station.setName("Test FM");
        ObjectBoxManager.INSTANCE.collectStation(station, "TEST", app);

        // The notification is read right after this call with no looper idle, so it has to be
        // posted before the call returns.
        CollectedNotifyManager.INSTANCE.checkToNotify();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationMgr.ID_COLLECTED_NOTIFY);
        // The shadow of the PendingIntent gives back the intent it wraps.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(CollectedNotifyManager.ACTION_INTENT_NOTIFICATION, tap.getAction());
        // The extra comes back as a BaseStation, and its id matches the collected station.
        assertEquals(1005, tap.<BaseStation>getParcelableExtra(CollectedNotifyManager.KEY_INTENT_COLLECTED_ENTITY).getIdRadio());
    }
}
