/*
 * Tests the podcast play page and its seek bar thumb. The checks cover playing an episode tapped
 * on a channel page, seeking, pausing, following the next episode's description, showing the more
 * link as the episode changes, and how the thumb's text is drawn. Episode audio is faked by
 * registering ShadowMediaPlayer media for each audio URL on the NetTestBase server, and the After
 * method releases the shared player. The two graphics tests run in Robolectric's native graphics
 * mode, so drawing and text layout go through real graphics code.
 */
package com.fm.fragment.podcast;

import static com.fm.fragment.podcast.PodcastChannelInfoFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fm.act.FragmentStackTest;
import com.fm.bean.podcast.BasePodcastEpisodeBean;
import com.fm.db.ObjectBoxManager;
import com.fm.net.NetTestBase;
import com.fm.player.PlayerDelegateMgr;
import com.fm.player.PlayerManager;
import com.fm.player.PlaySource;
import com.fm.view.TextDrawable;
import com.internet.radio.fm.podcast.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PodcastPlayFragmentTest extends NetTestBase {

    @After
    public void releasePlayer() {
        PlayerDelegateMgr.INSTANCE.release();
    }

    @Test
    public void aTappedEpisodePlaysOnThePlayPageAndSeeksWithTheBar() throws Exception {
        // The store is set up here because the test reads the last played episode from it.
        ObjectBoxManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        // 90000 ms of audio for episode 5004, the one the first row plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/5004.wav"), new ShadowMediaPlayer.MediaInfo(90000, 10));
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        PodcastChannelInfoFragment channel = PodcastChannelInfoFragment.Companion.newInstance(4001, "TOP_CHANNEL");
        host.startFragment(channel);
        waitFor(() -> channel.getView() != null && ((RecyclerView) channel.getView().findViewById(R.id.rv_episode)).getChildCount() > 0);
        ((RecyclerView) channel.getView().findViewById(R.id.rv_episode)).getChildAt(0).performClick();
        waitFor(PlayerManager.instance::isPlaying);
        assertEquals(5004, ObjectBoxManager.INSTANCE.findLastPlayEpisodeStation().getEpisode_id());

        // A new play page on the same host, showing whatever the player holds.
        PodcastPlayFragment page = new PodcastPlayFragment();
        host.startFragment(page);
        waitFor(() -> page.getView() != null);
        View root = page.getView();
        TextView description = root.findViewById(R.id.play_description_detail);
        // The description arrives after the name, so the test waits for its text before checking.
        waitFor(() -> description.getText().length() > 0);
        assertEquals("Tiny Speakers", ((TextView) root.findViewById(R.id.tv_name_playing)).getText().toString());
        assertEquals("How a paper cone makes a radio talk.", description.getText().toString());

        SeekBar bar = root.findViewById(R.id.seek_bar_player);
        // Calls the bar's listener directly as a user change: with 90000 ms of audio, progress 50
        // must move playback to at least 45000 ms, the halfway point.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        waitFor(() -> PlayerManager.instance.getCurrentPosition() >= 45000);
        assertTrue(PlayerManager.instance.getCurrentPosition() >= 45000);

        // While playing, the play button must pause.
        root.findViewById(R.id.iv_play).performClick();
        assertTrue(PlayerManager.instance.isPaused());

        // Another episode: the page's description follows it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/5003.wav"), new ShadowMediaPlayer.MediaInfo(90000, 10));
        // Only the episode id is set, so the page has to obtain the description by that id.
        BasePodcastEpisodeBean next = new BasePodcastEpisodeBean();
        next.setEpisode_id(5003);
        PlayerManager.instance.play(next, PlaySource.CHANNEL_INFO.name());
        waitFor(() -> description.getText().toString().startsWith("Chemistry"));
        assertEquals("Chemistry in a can, and why it runs out.", description.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDescriptionAndItsMoreLinkFollowAnEpisodeSetWhileTheFirstDetailLoads() throws Exception {
        // 200 copies of "Long" joined by spaces, long enough to need the more link.
        String longText = String.join(" ", java.util.Collections.nCopies(200, "Long"));
        server.stop();
        // Replaces the server with one whose single episode, 6000, carries that description.
        server = com.fm.fragment.BrowsePagesTest.directoryWithCopies("episodes", "episode_id", 6000, 1,
                (e, i) -> e.addProperty("description", longText)).start(0);
        System.setProperty("radio.server", server.baseUrl());
        FragmentStackTest.Host host = Robolectric.buildActivity(FragmentStackTest.Host.class).setup().get();
        PodcastPlayFragment page = new PodcastPlayFragment();
        host.startFragment(page);
        // Runs the transaction now so the page's views can be looked up at once.
        host.getSupportFragmentManager().executePendingTransactions();
        TextView description = page.getView().findViewById(R.id.play_description_detail);
        View more = page.getView().findViewById(R.id.more_description);

        // Uses load rather than play; no media is registered for episode 6000.
        PlayerManager.instance.load(episode(6000), PlaySource.CHANNEL_INFO.name());
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        assertEquals(longText, description.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());

        // After the long description, a short one must hide the more link again.
        PlayerManager.instance.load(episode(5003), PlaySource.CHANNEL_INFO.name());
        waitFor(() -> description.getText().toString().startsWith("Chemistry"));
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(View.GONE, more.getVisibility());
    }

    private static BasePodcastEpisodeBean episode(int id) {
        BasePodcastEpisodeBean episode = new BasePodcastEpisodeBean();
        episode.setEpisode_id(id);
        return episode;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSeekBarThumbTextIsFilledLikePlainText() {
        // A text drawable at size 100 showing "01:30", drawn into a 400 by 200 bitmap.
        TextDrawable thumb = new TextDrawable(RuntimeEnvironment.getApplication().getResources(), "01:30", 100f);
        Bitmap drawn = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        thumb.setBounds(0, 0, 400, 200);
        thumb.draw(new Canvas(drawn));
        // The reference is the same text in plain anti-aliased white at size 100, drawn at x 20
        // with its baseline at y 130.
        Paint plain = new Paint(Paint.ANTI_ALIAS_FLAG);
        plain.setColor(Color.WHITE);
        plain.setTextSize(100f);
        Bitmap reference = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        new Canvas(reference).drawText("01:30", 20, 130, plain);
        // The thumb passes with more than 80% of the reference's pure white pixels; for example,
        // if the reference has 1000, the thumb needs over 800.
        assertTrue(solidPixels(drawn) + " of " + solidPixels(reference), solidPixels(drawn) > solidPixels(reference) * 0.8);
    }

    /**
     * Counts only exact opaque white pixels; anti-aliased edges in other shades are left out, so
     * the check compares solid fill.
     */
    private static int solidPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) count++;
            }
        }
        return count;
    }
}
