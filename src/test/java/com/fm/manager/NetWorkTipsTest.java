/*
 * Tests the toast shown when a station starts playing over mobile data, using the per-test
 * directory server from NetTestBase. The shadow connectivity manager's network info decides which
 * network looks active, and play() starts a station through PlayerManager and waits until it
 * plays. Across two plays over mobile data, exactly one toast is expected.
 */
package com.fm.manager;

import static com.fm.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fm.bean.StationBean;
import com.fm.net.NetTestBase;
import com.fm.player.PlayerDelegateMgr;
import com.fm.player.PlayerManager;
import com.fm.player.PlaySource;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The mobile-data tip when a station starts playing, over the directory stand-in. */
public class NetWorkTipsTest extends NetTestBase {

    @After
    public void releasePlayer() {
        // Releasing the player after each test means the next test's first play starts from a
        // released player.
        PlayerDelegateMgr.INSTANCE.release();
    }

    private void play(long id) throws InterruptedException {
        // Media info for the station's audio address lets the shadow player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/" + id + ".wav"), new ShadowMediaPlayer.MediaInfo(600000, 10));
        StationBean s = new StationBean();
        s.setIdRadio(id);
        PlayerManager.instance.play(s, PlaySource.CHANNEL.name());
        await(PlayerManager.instance::isPlaying);
        // A second of looper time lets callbacks posted on start, such as the toast, run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sets the info for one network type: up gives CONNECTED and a connected flag, down gives
     * DISCONNECTED.
     */
    private static void connect(int type, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up));
    }

    @Test
    public void onlyTheFirstPlayOverMobileDataShowsTheTip() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, true);
        play(1005);
        assertEquals(0, ShadowToast.shownToastCount());

        // Wi-Fi goes down before mobile comes up, so mobile is the only connected network for the
        // next plays.
        connect(ConnectivityManager.TYPE_WIFI, false);
        connect(ConnectivityManager.TYPE_MOBILE, true);
        play(1006);
        assertEquals("Playing over mobile data", ShadowToast.getTextOfLatestToast());
        play(1007);
        // The count still includes 1006's toast, so 1 means 1007 added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
