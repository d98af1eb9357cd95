/*
 * Mirrors the app's player onto an Android media session so lock-screen and media-button controls
 * can pause and resume playback. A service starts the session when the feature flag and
 * lock-screen setting allow it, or when the user toggles it on; release tears it down. While
 * active, the instance listens on the event bus for FM and podcast player state events, keeps the
 * latest item, and pushes playback state and, while playing, the title and a cached artwork bitmap
 * to the session. Session callbacks route play and pause back to the shared player manager.
 */
package com.fm.manager;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.fm.config.AppConfig;
import com.fm.event.FMPlayerStateListener;
import com.fm.event.OnFMPlayerStateChangedEvent;
import com.fm.event.OnPodcastPlayerStateChangedEvent;
import com.fm.event.PodcastPlayerStateListener;
import com.fm.player.BaseMediaData;
import com.fm.player.PlaySource;
import com.fm.player.PlayerManager;
import com.fm.util.SettingPre;
import com.fm.util.BitmapLoader;
import com.internet.radio.fm.podcast.R;
import com.evrelia.common.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MediaSessionMgr implements FMPlayerStateListener, PodcastPlayerStateListener {
    private static final String TG = "vz-MediaSessionMgr";
    private PlaybackStateCompat.Builder playbackStateBuilder;
    private MediaSessionCompat mediaSession;
    private Service service;
    private boolean playing = false;
    private Bitmap artBitmap;
    private BaseMediaData currentItem;
    /**
     * Play and pause both call the same toggle, so the player, not the requested action, decides
     * the new state; nothing happens until an item is known.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            super.onPlay();
            Logger.log(TG, "onPlay");
            if (currentItem == null) {
                Logger.log(TG, "onPlay failed");
                return;
            }
            PlayerManager.instance.togglePlay("BY_LOCKSCREEN", PlaySource.LOCKSCREEN);
        }

        @Override
        public void onPause() {
            super.onPause();
            Logger.log(TG, "onPause");
            if (currentItem == null) {
                Logger.log(TG, "onPause failed");
                return;
            }
            PlayerManager.instance.togglePlay("BY_LOCKSCREEN", PlaySource.LOCKSCREEN);
        }

        // Skip actions only log; they are not among the advertised actions, and nothing changes
        // playback.
        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            Logger.log(TG, "onSkipToNext");
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            Logger.log(TG, "onSkipToPrevious");
        }
    };

    /**
     * True only when the feature flag is on and the user's lock-screen setting is on; with the
     * flag off, the setting is not read.
     */
    public static boolean isMediaControlEnabled() {
        boolean enabled = AppConfig.FeatureFlags.INSTANCE.isMediaControlEnabled();
        return enabled ? SettingPre.INSTANCE.showLockscreen() : enabled;
    }

    /**
     * The builder and session must exist before updatePlayingState runs, because it writes to
     * both; registering on the event bus before reading the current media means later state events
     * keep the session in sync.
     */
    private void startSession(Service service) {
        this.service = service;
        this.mediaSession = new MediaSessionCompat(service, "MediaSessionMgr_FM");
        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        this.playbackStateBuilder = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        this.mediaSession.setPlaybackState(this.playbackStateBuilder.build());
        this.mediaSession.setCallback(this.mediaSessionCallback);
        this.mediaSession.setActive(true);
        EventBus.getDefault().register(this);
        this.currentItem = PlayerManager.instance.getCurrentMedia();
        updatePlayingState(PlayerManager.instance.isPlaying());
    }

    private void updatePlayingState(boolean isPlaying) {
        // Not playing maps to STATE_NONE rather than a paused state; the position is a fixed 1000
        // ms and the speed is 1.0.
        int state = isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_NONE;
        this.playbackStateBuilder.setState(state, 1000L, 1.0f);
        this.mediaSession.setPlaybackState(this.playbackStateBuilder.build());
        if (isPlaying) {
            // Metadata is refreshed only on the playing path, so a paused item keeps whatever
            // metadata was last set.
            updateMetadata();
            this.playing = true;
        } else {
            this.playing = false;
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }

    private void updateMetadata() {
        if (this.currentItem != null) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.currentItem.getDisplayName());
            Bitmap art = loadArtBitmap();
            if (art != null) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art);
            }
            this.mediaSession.setMetadata(builder.build());
        }
    }

    public void onServiceCreated(Service service) {
        if (isMediaControlEnabled()) {
            startSession(service);
        }
    }

    /**
     * The setting is saved before the session changes, so isMediaControlEnabled reflects the
     * choice on the next service creation.
     */
    public void onSessionToggled(Service service, boolean turnOn) {
        SettingPre.INSTANCE.setShowLockscreen(turnOn);
        if (turnOn) {
            startSession(service);
        } else {
            release();
        }
    }

    /**
     * Loads the artwork once, decoded toward 600 by 600, and reuses it until release recycles it;
     * it needs a live service for resources.
     */
    private Bitmap loadArtBitmap() {
        if (this.artBitmap == null) {
            this.artBitmap = BitmapLoader.loadBitmap(this.service.getResources(), R.mipmap.img_lock_screen, 600, 600);
            Bitmap bitmap = this.artBitmap;
            if (bitmap != null) {
                Logger.log(TG, "bmpArt2 " + bitmap.getWidth() + ", " + bitmap.getHeight());
            }
        }
        return this.artBitmap;
    }

    /**
     * Returns null when no session is active, so media-button intents are ignored after release or
     * when the feature is off.
     */
    public KeyEvent handleMediaButton(Intent intent) {
        if (this.mediaSession != null) {
            return MediaButtonReceiver.handleIntent(this.mediaSession, intent);
        }
        return null;
    }

    /**
     * Unregisters and detaches the callback before releasing, so no late event or control reaches
     * a dead session; calling it again just clears the remaining fields.
     */
    public void release() {
        if (this.mediaSession != null) {
            EventBus.getDefault().unregister(this);
            this.mediaSession.setCallback(null);
            this.mediaSession.setActive(false);
            this.mediaSession.release();
            this.mediaSession = null;
        }
        if (this.artBitmap != null) {
            Bitmap bitmap = this.artBitmap;
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            this.artBitmap = null;
        }
        this.playbackStateBuilder = null;
        this.currentItem = null;
        this.service = null;
    }

    private void onPlayerStateChanged(boolean isPlaying, int state) {
        // The player manager combines the play-when-ready flag and the playback state into a
        // single playing value.
        updatePlayingState(PlayerManager.instance.isPlaying(isPlaying, state));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFMPlayerStateChangedEvent(@NotNull OnFMPlayerStateChangedEvent onFMPlayerStateChangedEvent) {
        // The item is replaced before the state update, so any metadata written reflects the new
        // station.
        this.currentItem = onFMPlayerStateChangedEvent.getStation();
        boolean isPlaying = onFMPlayerStateChangedEvent.getPlayWhenReady();
        int state = onFMPlayerStateChangedEvent.getPlaybackState();

        onPlayerStateChanged(isPlaying, state);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPodcastPlayerStateChangedEvent(@NotNull OnPodcastPlayerStateChangedEvent onPodcastPlayerStateChangedEvent) {
        this.currentItem = onPodcastPlayerStateChangedEvent.getEpisodeBean();
        boolean isPlaying = onPodcastPlayerStateChangedEvent.getPlayWhenReady();
        int state = onPodcastPlayerStateChangedEvent.getPlaybackState();

        onPlayerStateChanged(isPlaying, state);
    }
}
