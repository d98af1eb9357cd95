/*
 * Submits the report dialog end to end: it opens in a plain Activity, a reason radio button and
 * the submit button are clicked, and the request that reached the NetTestBase server is read back.
 * The toast that follows is checked as well. Channel and episode reports go to different paths,
 * and the chosen reason is sent as report_type.
 */
package com.fm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.fm.net.NetTestBase;
import com.internet.radio.fm.podcast.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.DirectoryServer;

public class ReportDialogTest extends NetTestBase {

    private List<DirectoryServer.Report> submit(boolean isChannel, int id, int reason) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        // isChannel decides between a channel report and an episode report; id is the reported
        // item.
        new ReportDialog().show(activity, anchor, R.layout.fragment_report_dialog, 0, 0, Gravity.CENTER, id, isChannel);
        // The dialog is a PopupWindow, found as the latest one the application shadow recorded.
        PopupWindow win = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        win.getContentView().findViewById(reason).performClick();
        win.getContentView().findViewById(R.id.tv_report_submit).performClick();
        // Submitting closes the popup at once, before any reply.
        assertTrue(!win.isShowing());
        // The toast comes only after the server replies, so the loop sleeps 20 ms and runs 100 ms
        // of looper time per round, for up to 200 rounds, and stops early once a toast is shown.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return server.reports();
    }

    @Test
    public void aChannelReportReachesTheServerWithTheChosenReason() throws Exception {
        List<DirectoryServer.Report> reports = submit(true, 4002, R.id.rb_report_wrong_info);
        assertEquals(1, reports.size());
        assertEquals("podcast/report", reports.get(0).path);
        JSONObject body = new JSONObject(reports.get(0).body);
        assertEquals(4002, body.getInt("podcast_id"));
        // The wrong info reason is sent as 2.
        assertEquals(2, body.getInt("report_type"));
        assertEquals("Thanks, we will check it", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEpisodeReportTheServerRefusesTellsTheUserItFailed() throws Exception {
        List<DirectoryServer.Report> reports = submit(false, 99999, R.id.rb_report_other);
        assertEquals("podcast/episode_report", reports.get(0).path);
        // The other reason is sent as 3, and the server's refusal of episode 99999 ends in the
        // failure toast.
        assertEquals(3, new JSONObject(reports.get(0).body).getInt("report_type"));
        assertEquals("Report failed, please try again", ShadowToast.getTextOfLatestToast());
    }
}
