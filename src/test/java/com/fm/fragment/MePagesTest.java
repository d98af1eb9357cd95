/*
 * Drives the Me tab, the drawer and the pages they open inside a fully set-up MainActivity,
 * against a local DirectoryServer. The tests cover favourites, recent plays, the floating-window
 * setting, station suggestions, ad removal and feedback. Each test gets a fresh server on a free
 * port, and its address goes into the "radio.server" property before the activity is built. The
 * After method restores the unpaid store state and clears that property. Helpers find the Me tab
 * view, the drawer menu and the current top page, while idle() and waitFor() advance the main
 * looper so posted UI work and network callbacks land before assertions.
 */
package com.fm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fm.AppCustomize;
import com.fm.StartApp;
import com.fm.act.MainActivity;
import com.fm.bean.StationBean;
import com.fm.db.ObjectBoxManager;
import com.fm.manager.billing.BillingHelper;
import com.fm.stub.billing.StoreStandIn;
import com.fm.util.SettingPre;
import com.internet.radio.fm.podcast.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.DirectoryServer;

/**
 * The Me tab and drawer pages, opened from MainActivity as the app joins them. Runs in StartApp's
 * sandbox (same graphics mode): the whole app's singletons, holding this class's server address,
 * must not reach the unit tests that share the default sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.HostedApplication.class)
public class MePagesTest {
    /**
     * Started for each test; the requests it records let tests check what the app uploaded.
     */
    private DirectoryServer server;
    private ActivityController<MainActivity> controller;
    /**
     * The activity the controller built; views are read from it, while lifecycle steps are
     * replayed through controller.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port, so baseUrl() is only known after start.
        server = new DirectoryServer().start(0);
        // Set before the activity is built so the app is created against this server.
        System.setProperty("radio.server", server.baseUrl());
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void stop() {
        // The paid flag lives outside the activity; resetting it keeps the ad test's paid state
        // from reaching later tests.
        StoreStandIn.setPaidForTest("monthly_vip", false);
        server.stop();
        System.clearProperty("radio.server");
    }

    /**
     * Runs main-looper tasks that fall due within the next 100 ms of Robolectric's paused clock,
     * so posted clicks and delayed UI work take effect.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls up to 200 times, sleeping 20 ms of real time between tries (about 4 s of wall time)
     * and moving the looper clock 100 ms each round, so background network threads and delayed UI
     * posts can both finish; the test fails if the condition is still false at the end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Switches the bottom bar to the Me tab and returns the view of the main fragment's child
     * tagged "me"; the tab must be clicked first or that child may not exist.
     */
    private View meTab() {
        main.findViewById(R.id.me_bottom_tab).performClick();
        idle();
        return main.getMainFragment().getChildFragmentManager().findFragmentByTag("me").getView();
    }

    /** The drawer's menu (the Me tab has rows with the same ids). */
    private View drawer() {
        // Child index 1 of the drawer layout; drawer rows are looked up through it because a plain
        // findViewById on main could return the Me tab's row instead.
        return ((android.view.ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1);
    }

    /**
     * The page currently on top of the activity's fragment stack; it is read again on each call
     * because navigation replaces it.
     */
    private View top() {
        return main.getTopParentFragment().getView();
    }

    /**
     * Only the id and name are set, which is all the favourites and recent-play tests need.
     */
    private static StationBean station(long id) {
        StationBean s = new StationBean();
        s.setIdRadio(id);
        s.setName("Station " + id);
        return s;
    }

    /** Taps the row's "more" button and then the popup's item. */
    private static void popupItem(RecyclerView list, int item) {
        // Only the first laid-out row is used, so callers set up lists with a single item.
        list.getChildAt(0).findViewById(R.id.iv_more_vert).performClick();
        // The row menu is a PopupWindow, which the application shadow records as the latest one
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        idle();
    }

    @Test
    public void deletingTheOnlyFavouriteAfterConfirmingShowsTheEmptyPage() {
        // Collected straight into the store before the Me tab opens, so the favourites page loads
        // one entry.
        ObjectBoxManager.INSTANCE.collectStation(station(7), "TEST", main);
        meTab().findViewById(R.id.ll_favorite).performClick();
        idle();
        assertTrue(main.getTopParentFragment() instanceof FavoriteFg);
        RecyclerView list = top().findViewById(R.id.rcv_favorite);
        assertEquals(1, list.getAdapter().getItemCount());

        popupItem(list, R.id.item_delete);
        // The popup item only asks for confirmation; the station stays collected until the
        // dialog's positive button is pressed.
        assertTrue(ObjectBoxManager.INSTANCE.isStationCollected(7L));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ObjectBoxManager.INSTANCE.isStationCollected(7L));
        // With the last favourite gone, the list hides and the empty hint takes its place on the
        // same page.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(main.getString(R.string.favorite_empty_hint),
                ((TextView) top().findViewById(R.id.tv_empty_hint)).getText().toString());
    }

    @Test
    public void theRecentListShowsAStationPlayedAfterAnEmptyVisit() {
        drawer().findViewById(R.id.ll_recent_play).performClick();
        idle();
        assertEquals(View.VISIBLE, top().findViewById(R.id.ll_recent_empty).getVisibility());

        // Added while the recent page is already showing its empty state.
        ObjectBoxManager.INSTANCE.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(9), new Date()));
        // The test relies on this pause and resume to bring the new entry onto the page.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, top().findViewById(R.id.ll_recent_empty).getVisibility());
        assertEquals(View.VISIBLE, top().findViewById(R.id.rcv_recently_play).getVisibility());
    }

    @Test
    public void recentListDeletesItsLastStationAndTheEmptyButtonGoesBackToTheFmTab() {
        ObjectBoxManager.INSTANCE.putRecentPlayStation(StationBean.Companion.toRecentPlayEntity(station(8), new Date()));
        drawer().findViewById(R.id.ll_recent_play).performClick();
        idle();
        assertTrue(main.getTopParentFragment() instanceof RecentHomeFragment);
        RecyclerView list = top().findViewById(R.id.rcv_recently_play);
        assertEquals(1, list.getAdapter().getItemCount());

        // Unlike favourites, no dialog follows here: the popup item removes the entry itself, as
        // the next check shows.
        popupItem(list, R.id.item_delete);
        assertTrue(ObjectBoxManager.INSTANCE.findRecentPlayStations().isEmpty());
        assertEquals(View.VISIBLE, top().findViewById(R.id.ll_recent_empty).getVisibility());
        // The empty page's button goes back to the main fragment with its "fm" child tab.
        top().findViewById(R.id.btn_recently_empty).performClick();
        idle();
        assertTrue(main.getTopParentFragment() instanceof MainFragment);
        assertNotNull(main.getMainFragment().getChildFragmentManager().findFragmentByTag("fm"));
    }

    @Test
    public void floatingWindowSwitchedOffIsStoredAndTheWindowIsRefused() {
        // The user is on the home screen: the launcher's task is on top.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // A fake home app: the HOME intent resolves to it, and its activity is reported as the top
        // running task, so the app sees the launcher in front.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "home.launcher";
        launcher.activityInfo.name = "home.launcher.Home";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(home, launcher);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("home.launcher", "home.launcher.Home");
        // setTasks gives ActivityManager a single running task, the launcher's.
        shadowOf((ActivityManager) main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Precondition: with the launcher in front and the setting at its default, the window may
        // show, so the later false result comes from the switch alone.
        assertTrue(new AppCustomize().canShow());

        drawer().findViewById(R.id.ll_settings).performClick();
        idle();
        assertTrue(main.getTopParentFragment() instanceof SettingFg);
        View sw = top().findViewById(R.id.iv_switch_feature_window);
        // The switch starts selected, meaning the window is on.
        assertTrue(sw.isSelected());
        // The state is checked without idling, so the click itself must flip the switch and store
        // the setting.
        sw.performClick();
        assertFalse(sw.isSelected());
        assertFalse(SettingPre.INSTANCE.getCanShowFeatureWindow());
        assertFalse(new AppCustomize().canShow());
    }

    /**
     * Bodies of the requests the server recorded on the suggestion upload path, in recorded order;
     * an empty list means nothing was sent.
     */
    private List<String> uploads() {
        List<String> bodies = new ArrayList<>();
        for (DirectoryServer.Report r : server.reports()) {
            if (r.path.equals("fm/upload_radio")) bodies.add(r.body);
        }
        return bodies;
    }

    /**
     * Searches only the rows currently laid out in the country list and returns null when the
     * named country is not among them, so callers wait for it to appear.
     */
    private View countryRow(String country) {
        RecyclerView list = top().findViewById(R.id.rv_country);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_language);
            if (country.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void suggestRefusesAMissingNameAndSendsAFullForm() throws Exception {
        meTab().findViewById(R.id.ll_suggest_station).performClick();
        idle();
        assertTrue(main.getTopParentFragment() instanceof SuggestStationFg);
        View form = top();
        // Both inputs use the et_input id inside their own wrapper, so each one is found through
        // its wrapper.
        EditText name = form.findViewById(R.id.input_name).findViewById(R.id.et_input);
        EditText url = form.findViewById(R.id.input_url).findViewById(R.id.et_input);
        url.setText("http://radio.example/stream");
        form.findViewById(R.id.btn_submit).performClick();
        // A real-time pause gives any upload the submit might start time to reach the server, so
        // the empty check below means something.
        Thread.sleep(300);
        idle();
        // Index 2 of getCompoundDrawables is the right-hand drawable: the empty name gets one and
        // the filled URL gets none, so only the missing field is marked.
        assertNotNull(name.getCompoundDrawables()[2]);
        assertNull(url.getCompoundDrawables()[2]);
        assertTrue(uploads().isEmpty());

        name.setText("Harbour FM");
        // Picking a country returns to the same filled form.
        form.findViewById(R.id.input_country).performClick();
        // The picker's list comes from the server, so the test waits for both the picker page and
        // a laid-out France row.
        waitFor(() -> main.getTopParentFragment() instanceof AddressPickFg && countryRow("France") != null);
        countryRow("France").performClick();
        idle();
        assertTrue(main.getTopParentFragment() instanceof SuggestStationFg);
        // The same form view object is read again, so the picker must return to the existing page
        // with its entries kept.
        assertEquals("France", ((TextView) form.findViewById(R.id.input_country).findViewById(R.id.tv_value)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        // This submit goes to the server; the success page only appears once it answers.
        waitFor(() -> main.getTopParentFragment() instanceof SuggestStationSuccessfulFg);
        String sent = uploads().get(0);
        // The first upload must carry the name, the stream host and the country id that the picked
        // row maps to.
        assertTrue(sent.contains("Harbour FM") && sent.contains("radio.example") && sent.contains("\"country_id\":52"));
    }

    @Test
    public void removeAdsStaysUnpaidWithTheStoreAndAPaidStateShowsThePurchase() {
        // Opened first so the Me tab's ad row exists and can be checked along with the drawer's.
        View me = meTab();
        drawer().findViewById(R.id.ll_move_ad).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.pay_botton).performClick();
        idle();
        // An unpaid attempt leaves ads enabled and both rows on their "remove" text.
        assertTrue(BillingHelper.isAdEnabled());
        TextView drawerRow = drawer().findViewById(R.id.ll_move_ad).findViewById(R.id.ad_free_text);
        TextView meRow = me.findViewById(R.id.ad_free_text);
        assertEquals(main.getString(R.string.Remove_ads), drawerRow.getText().toString());
        assertEquals(main.getString(R.string.Remove_ads), meRow.getText().toString());

        StoreStandIn.setPaidForTest("monthly_vip", true);
        controller.pause().stop().restart().resume();
        idle();
        assertFalse(BillingHelper.isAdEnabled());
        // The same TextView instances read before are checked again, so both rows must be updated
        // in place.
        assertEquals(main.getString(R.string.All_ads_removed), drawerRow.getText().toString());
        assertEquals(main.getString(R.string.All_ads_removed), meRow.getText().toString());
        // Tapping the Me row while paid must give the purchased toast.
        me.findViewById(R.id.ll_move_ad).performClick();
        // Moves the clock 600 ms, longer than idle()'s 100, before the toast is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.toast_purchased), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPopupsFirstOptionOpensThePrivacyPolicy() {
        meTab().findViewById(R.id.ll_feedback).performClick();
        // ll_first is the feedback popup's first option; the assertions that follow need no idle.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_first).performClick();
        // The application shadow records started intents instead of launching them, and
        // getNextStartedActivity also takes this one off its queue.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://docs.example/privacy-policy", browser.getDataString());
    }
}
