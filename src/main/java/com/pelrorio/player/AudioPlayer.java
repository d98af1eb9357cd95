package com.pelrorio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plays one audio URL with MediaPlayer. Preparing starts at once: PREPARE, then READY; with
 * autoPlay it goes on to PLAYING, otherwise resume() starts it. It ends in STOPPED (played to the
 * end, or stop()) or ERROR. While playing, progress is reported every {@value #PROGRESS_INTERVAL} ms
 * and once more at the end. Create and drive it on a thread with a Looper (the main thread).
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "player";
    private static final int PROGRESS_INTERVAL = 250;

    public enum State {
        PREPARE, READY, PLAYING, PAUSED, ERROR, STOPPED
    }

    public interface StateListener {
        void onStateChange(State state);
    }

    public interface ProgressListener {
        void onProgressChange(int curr, int duration);
    }

    public interface FinishListener {
        void onFinished();
    }

    protected MediaPlayer mediaPlayer;

    private final boolean autoPlay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state;
    private StateListener stateListener;
    private ProgressListener progressListener;
    private FinishListener finishListener;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (state == State.PLAYING) {
                onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioPlayer(Context context, String url, boolean autoPlay) {
        this.autoPlay = autoPlay;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        setState(State.PREPARE);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url, e);
            // Posted, so that listeners set right after construction hear it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setState(State.ERROR);
                }
            });
        }
    }

    public void setListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public void setStateListener(StateListener listener) {
        setListener(listener);
    }

    public State getState() {
        return state;
    }

    /**
     * Starts a READY player or continues a PAUSED one; otherwise does nothing.
     */
    public void resume() {
        if (state == State.READY || state == State.PAUSED) {
            mediaPlayer.start();
            setState(State.PLAYING);
            handler.postDelayed(progressTick, PROGRESS_INTERVAL);
        }
    }

    public void pause() {
        if (state == State.PLAYING) {
            handler.removeCallbacks(progressTick);
            mediaPlayer.pause();
            setState(State.PAUSED);
        }
    }

    public void stop() {
        if (state == State.PLAYING || state == State.PAUSED) {
            handler.removeCallbacks(progressTick);
            mediaPlayer.stop();
            setState(State.STOPPED);
        }
    }

    /**
     * Frees the MediaPlayer without a state change; the player is unusable afterwards.
     */
    public void release() {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Milliseconds played; 0 once released.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Length in milliseconds once READY; 0 before and once released.
     */
    public int getDuration() {
        return mediaPlayer != null && state != State.PREPARE && state != State.ERROR ? mediaPlayer.getDuration() : 0;
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(State.READY);
        if (autoPlay) {
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTick);
        onProgress(mp.getDuration(), mp.getDuration());
        setState(State.STOPPED);
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "error " + what + "/" + extra);
        handler.removeCallbacks(progressTick);
        setState(State.ERROR);
        return true;
    }

    private void setState(State to) {
        State from = state;
        state = to;
        onStateChanged(from, to);
    }

    protected void onStateChanged(State from, State to) {
        if (stateListener != null) {
            stateListener.onStateChange(to);
        }
    }

    protected void onProgress(int progress, int total) {
        if (progressListener != null) {
            progressListener.onProgressChange(progress, total);
        }
    }
}
