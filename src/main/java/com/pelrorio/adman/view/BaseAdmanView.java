package com.pelrorio.adman.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.base.BaseComponent;
import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.EventType;
import com.pelrorio.adman.event.PlayerEvent;
import com.pelrorio.player.AudioPlayer;

import java.util.Locale;

/**
 * The on-screen ad: when an ad starts, the host's layout (landscape or portrait by the current
 * orientation) is added over the activity's content, with the banner in the view bannerId (a ViewGroup
 * holds the banner view, an ImageView shows its picture), play and
 * pause buttons, the time left and a close button (skips the ad); it is removed when the ad ends.
 * Subclasses give the ids in defineIds(); an id left 0 is not used. The restart button belongs to
 * voice answers and stays hidden, as no speech engine is present.
 */
public abstract class BaseAdmanView extends BaseComponent implements AdmanEvent.Listener, PlayerEvent.Listener {
    public static final String NAME = "view";

    protected final Context context;
    protected int landscapeLayoutId;
    protected int portraitLayoutId;
    protected int bannerId;
    protected int restartId;
    protected int playId;
    protected int pauseId;
    protected int timeLeftId;
    protected int closeId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View view;

    public BaseAdmanView(Context context) {
        this.context = context;
        defineIds();
    }

    protected abstract void defineIds();

    @Override
    public void onAdmanEvent(final AdmanEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event.getType()) {
                    case STARTED:
                        show();
                        break;
                    case COMPLETED:
                    case FAILED:
                        hide();
                        break;
                }
            }
        });
    }

    @Override
    public void onPlayerEvent(final PlayerEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    update();
                }
            }
        });
    }

    protected void show() {
        final Adman adman = getAdman();
        int layout = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? landscapeLayoutId : portraitLayoutId;
        if (adman == null || layout == 0 || !(context instanceof Activity)) {
            return;
        }
        hide();
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        view = LayoutInflater.from(context).inflate(layout, content, false);
        content.addView(view);
        View banner = find(bannerId);
        if (banner instanceof ViewGroup) {
            adman.attachView((ViewGroup) banner);
        } else if (banner instanceof ImageView && adman.getBannerView() != null) {
            // A plain image slot shows the banner's picture and passes taps on as clicks.
            ((ImageView) banner).setImageDrawable(adman.getBannerView().getDrawable());
            onClick(bannerId, new Runnable() {
                @Override
                public void run() {
                    adman.click();
                }
            });
        }
        View restart = find(restartId);
        if (restart != null) {
            restart.setVisibility(View.GONE);
        }
        onClick(playId, new Runnable() {
            @Override
            public void run() {
                adman.resume();
            }
        });
        onClick(pauseId, new Runnable() {
            @Override
            public void run() {
                adman.pause();
            }
        });
        onClick(closeId, new Runnable() {
            @Override
            public void run() {
                adman.skip();
            }
        });
        update();
    }

    protected void hide() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    /**
     * Shows play while paused and pause while playing, and the seconds left as m:ss.
     */
    protected void update() {
        Adman adman = getAdman();
        AudioPlayer player = adman != null ? adman.getPlayer() : null;
        boolean playing = player != null && player.getState() == AudioPlayer.State.PLAYING;
        View play = find(playId);
        if (play != null) {
            play.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        View pause = find(pauseId);
        if (pause != null) {
            pause.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        View left = find(timeLeftId);
        if (left instanceof TextView && player != null) {
            int seconds = Math.max(0, player.getDuration() - player.getCurrentPosition()) / 1000;
            ((TextView) left).setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
    }

    private View find(int id) {
        return view != null && id != 0 ? view.findViewById(id) : null;
    }

    private void onClick(int id, final Runnable action) {
        View button = find(id);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            });
        }
    }

    @Override
    public void detach() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
        super.detach();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public EventType[] getEvents() {
        return new EventType[]{AdmanEvent.TYPE, PlayerEvent.TYPE};
    }
}
