/*
 * Runs the app from its manifest launcher under Robolectric and records what MainActivity ends up
 * showing. HostedApplication registers the player service's binder before MainApplication starts.
 * Class setup points the "radio.server" property at a local directory server. The one test starts
 * the launcher and follows the activity it starts to MainActivity, then lets background work and
 * the main looper run. Finally it draws the window into a PNG, gathers its visible texts, and
 * passes when at least one non-blank text is shown.
 */
package com.fm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelia.common.MainApplication;
import com.fm.act.MainActivity;
import com.fm.player.PlayerService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.pelrorio.adman.SharedAdServer;

import stubserver.AdServer;
import stubserver.DirectoryServer;

/**
 * The README's start command: the app started the way its host starts it. Robolectric creates
 * MainApplication; the manifest's launcher activity runs and hands over to MainActivity, with the
 * directory and ad stand-ins on this machine. Writes target/screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.HostedApplication.class)
public class StartApp {
    /** MainApplication as the host runs it: the player service it binds is there to answer. */
    public static class HostedApplication extends MainApplication {
        @Override
        public void onCreate() {
            // The service is only built here, and onBind runs on that instance before its
            // onCreate. The returned binder is registered so that a bindService to PlayerService
            // from this application gets it. Registering comes first so the binder is there for
            // any bind made during super.onCreate.
            ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class);
            shadowOf(this).setComponentNameAndServiceForBindService(
                    new ComponentName(this, PlayerService.class), service.get().onBind(new Intent(this, PlayerService.class)));
            super.onCreate();
            service.create();
        }
    }

    private static DirectoryServer directory;
    private static AdServer ads;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started on port 0, so the address the app is pointed at comes from baseUrl() rather than
        // a fixed port.
        directory = new DirectoryServer().start(0);
        ads = SharedAdServer.SERVER;
        System.setProperty("radio.server", directory.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        // Only the directory server is stopped; the ad server is the SharedAdServer instance and
        // is left running.
        directory.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launch intent, so the activity built is whatever the
        // manifest marks as launcher, loaded by its class name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();

        // The launcher's started intent must name MainActivity, and MainActivity is built from
        // that same intent so it receives the launcher's extras.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(MainActivity.class.getName().equals(next.getComponent().getClassName()));
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();

        View root = main.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, so the PNG has the window's size; PNG
        // is lossless, so the quality value has no effect.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Visible texts: " + texts);
        assertTrue(texts.size() > 0);
    }

    /** Lets the background requests answer and their results reach the screen. */
    private static void settle() throws InterruptedException {
        // Thirty rounds give about three seconds of real time for the app's threads and three
        // seconds of looper time for the results they post.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones dropped; the list keeps the depth-first order of
            // the view tree, duplicates included.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
