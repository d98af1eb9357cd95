/*
 * Runs a VAST audio ad session driven by one EventDispatcher, on which the instance registers
 * itself for control, request and player events. load and loadAndPlay wait for the user id, then
 * ask the "source" component to load all configured requests; it reports back through
 * RequestEvents. On SUCCESS, the first InLine is taken from the list and prepareAd builds its
 * tracker and companion banner; startPlayer creates the audio player only after the banner has
 * been prepared. Player state callbacks become PlayerEvents, which onPlayerEvent turns into public
 * AdmanEvents. On COMPLETE, reset clears the finished ad and the next queued ad is prepared until
 * the list runs out.
 */
package com.pelrorio.adman;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.pelrorio.adman.base.EventComponent;
import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.ControlEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.adman.event.PlayerEvent;
import com.pelrorio.adman.event.RequestEvent;
import com.pelrorio.adman.source.AdmanSource;
import com.pelrorio.adman.statistic.StatisticComponent;
import com.pelrorio.core.net.RequestConfig;
import com.pelrorio.core.net.factory.RequestFactory;
import com.pelrorio.core.platform.net.impl.DefaultRequest;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.CreativeSelector;
import com.pelrorio.vast.EventTracker;
import com.pelrorio.vast.VASTBannerView;
import com.pelrorio.vast.VastAudioPlayer;
import com.pelrorio.vast.model.Companion;
import com.pelrorio.vast.model.InLine;
import com.pelrorio.vast.model.MediaFile;
import com.pelrorio.vast.model.VASTEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmanImpl implements Adman, ControlEvent.Listener, PlayerEvent.Listener, RequestEvent.Listener,
        AudioPlayer.StateListener, AudioPlayer.ProgressListener, AudioPlayer.FinishListener {
    private static final String TAG = "b";
    /**
     * Used for the three internal registrations in the constructor; public AdmanEvent listeners
     * are added without a priority.
     */
    private static final int EVENT_PRIORITY = 10;
    /**
     * Evaluates to 7,200,000, which is two hours if counted in milliseconds.
     */
    private static final int SESSION_TIMEOUT = 2 * 1000 * 60 * 60;

    static {
        // Runs once when the class loads, before any instance exists, so every request made
        // through the factory uses DefaultRequest and a user agent such as "Adman SDK 7.16.1; "
        // followed by the platform default.
        RequestFactory.setRequestClass(DefaultRequest.class);
        RequestConfig.setUserAgent("Adman SDK " + BuildConfig.VERSION_NAME + "; " + RequestConfig.getDefaultUserAgent());
    }

    protected Context context;
    protected List<InLine> ads;
    protected InLine currentAd;
    protected VASTBannerView bannerView;
    protected VastAudioPlayer player;
    protected EventTracker tracker;
    protected EventDispatcher eventBus;
    protected CreativeSelector creativeSelector;
    protected AdmanRequest[] requests;
    /**
     * Set on the first PLAYING state of an ad and cleared by reset; it separates a first start
     * from later resumes and gates SKIP.
     */
    protected boolean started;
    /**
     * Written by loadSource and read only when startPlayer creates the next player.
     */
    protected boolean autoPlay;
    /**
     * Kept here so that a player created later starts at the last value set.
     */
    protected float volume;
    protected Map<String, EventComponent> components;
    /**
     * The request carried by the latest RequestEvent; null until the first one arrives.
     */
    protected AdmanRequest request;
    protected UserId userId;

    public AdmanImpl(Context context, AdmanRequest[] requests) {
        Log.i(TAG, "version: " + getVersion());
        this.context = context;
        this.requests = requests;
        eventBus = new EventDispatcher();
        eventBus.addListener(ControlEvent.TYPE, this, EVENT_PRIORITY);
        eventBus.addListener(RequestEvent.TYPE, this, EVENT_PRIORITY);
        eventBus.addListener(PlayerEvent.TYPE, this, EVENT_PRIORITY);
        creativeSelector = new CreativeSelector();
        started = false;
        autoPlay = false;
        volume = 1f;
        components = new HashMap<>();
        addComponent(new StatisticComponent());
        addComponent(new AdmanSource());
        // The callback runs on the provider's background thread when the id is first fetched, or
        // at once on this thread if it is already resolved; either way the load statistic is sent
        // only after the id is known.
        UserIdProvider.requestUserId(context, new UserIdProvider.UserIdCallback() {
            @Override
            public void onResolved(UserId u) {
                userId = u;
                Log.d(TAG, userId.toString());
                getComponent("statistic", StatisticComponent.class).sendLoad();
            }
        });
    }

    public AdmanImpl(Context context, AdmanRequest request) {
        this(context, new AdmanRequest[]{request});
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public EventTracker getTracker() {
        return tracker;
    }

    @Override
    public CreativeSelector getCreativeSelector() {
        return creativeSelector;
    }

    @Override
    public List<InLine> getAds() {
        return ads;
    }

    @Override
    public InLine getCurrentAd() {
        return currentAd;
    }

    @Override
    public VastAudioPlayer getPlayer() {
        return player;
    }


    @Override
    public VASTBannerView getBannerView() {
        return bannerView;
    }

    @Override
    public AdmanRequest getRequest() {
        // Before any RequestEvent, this falls back to the first configured request; an empty
        // requests array would throw ArrayIndexOutOfBoundsException here.
        return request == null ? requests[0] : request;
    }

    @Override
    public UserId getUserId() {
        return userId;
    }

    @Override
    public EventDispatcher getEventBus() {
        return eventBus;
    }

    @Override
    public void addEventListener(AdmanEvent.Listener listener) {
        // Public listeners hear only AdmanEvent.TYPE, not the internal control, request or player
        // events.
        eventBus.addListener(AdmanEvent.TYPE, listener);
    }

    @Override
    public void removeEventListener(AdmanEvent.Listener listener) {
        eventBus.removeListener(AdmanEvent.TYPE, listener);
    }

    @Override
    public void load() {
        loadSource(false);
    }

    @Override
    public void loadAndPlay() {
        loadSource(true);
    }

    /**
     * autoPlay is stored before the asynchronous wait so the player built later sees it; all
     * configured requests are passed to the source in one call.
     */
    private void loadSource(final boolean autoPlay) {
        this.autoPlay = autoPlay;
        UserIdProvider.requestUserId(context, new UserIdProvider.UserIdCallback() {
            @Override
            public void onResolved(UserId userId) {
                getComponent("source", AdmanSource.class).load(requests);
            }
        });
    }

    /**
     * Tracker and banner are replaced for each ad. The player is created only inside the banner's
     * prepare callback, so audio never starts before the companion banner is ready.
     */
    protected void prepareAd(final InLine ad) {
        currentAd = ad;
        tracker = new EventTracker(currentAd);
        Companion companionBanner = creativeSelector.selectCompanion(currentAd.companions);
        bannerView = new VASTBannerView(context, companionBanner, eventBus);
        bannerView.prepare(new Runnable() {
            @Override
            public void run() {
                startPlayer(ad);
            }
        });
    }

    protected void startPlayer(InLine ad) {
        // When the selector finds no usable media file, FAILED is dispatched straight to public
        // listeners and no player is created for this ad.
        MediaFile mediaFile = creativeSelector.selectMediaFile(ad.mediaFiles);
        if (mediaFile == null) {
            Log.e(TAG, "Unsupported ad medias: " + ad.mediaFiles);
            eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.FAILED));
            return;
        }
        player = new VastAudioPlayer(context, mediaFile, tracker, autoPlay);
        player.setVolume(volume);
        // The casts pick the three setListener overloads, registering this object for state,
        // finish and progress callbacks.
        player.setListener((AudioPlayer.StateListener) this);
        player.setListener((AudioPlayer.FinishListener) this);
        player.setListener((AudioPlayer.ProgressListener) this);
    }

    @Override
    public void reportCanShow() {
        // The "can_show" statistic is sent only once the user id has resolved.
        UserIdProvider.requestUserId(context, new UserIdProvider.UserIdCallback() {
            @Override
            public void onResolved(UserId userId) {
                getComponent("statistic", StatisticComponent.class).sendStatistic("can_show");
            }
        });
    }

    /**
     * Resume and pause go through the event bus, so onControlEvent and any other control listener
     * handle them.
     */
    @Override
    public void resume() {
        eventBus.dispatch(new ControlEvent(ControlEvent.Type.RESUME));
    }

    @Override
    public void pause() {
        eventBus.dispatch(new ControlEvent(ControlEvent.Type.PAUSE));
    }

    @Override
    public void click() {
        // Before the first ad is prepared there is no tracker and the click does nothing; the
        // click event is tracked before the click-through is opened.
        if (tracker != null) {
            tracker.dispatch(VASTEvent.click);
            tracker.openClickThrough(context);
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isBannerVisible() {
        // True only when a banner exists and it reports content.
        return bannerView != null && !bannerView.isEmpty();
    }

    @Override
    public void attachView(ViewGroup parent) {
        if (bannerView != null) {
            // A view can have only one parent, and Android's addView throws IllegalStateException
            // otherwise, so the banner is first removed from any previous container.
            ViewGroup v = (ViewGroup) bannerView.getParent();
            if (v != null)
                v.removeView(bannerView);
            parent.addView(bannerView);
        }
    }

    @Override
    public void addComponent(EventComponent component) {
        // A replaced component is detached before the new one takes its name and is attached to
        // this session.
        if (this.components.containsKey(component.getName()))
            this.components.get(component.getName()).detach();
        this.components.put(component.getName(), component);
        component.attach(this);
    }

    @Override
    public <T extends EventComponent> T getComponent(String name) {
        // The cast is unchecked: a missing name returns null, and a component of the wrong type
        // fails with ClassCastException only where the caller assigns the result.
        return (T) this.components.get(name);
    }

    @Override
    public <T extends EventComponent> T getComponent(String name, Class<T> clazz) {
        // The class argument only fixes the return type for the compiler; lookup is by name alone.
        return getComponent(name);
    }

    @Override
    public void skip() {
        eventBus.dispatch(new ControlEvent(ControlEvent.Type.SKIP));
    }

    @Override
    public void reset() {
        // Releases the player and disposes the banner, clears the current ad and the started flag.
        // The ads list and the tracker are left as they are, so COMPLETE handling can go on to the
        // next ad.
        if (player != null) {
            player.release();
            player = null;
        }
        if (bannerView != null) {
            bannerView.dispose();
            bannerView = null;
        }
        currentAd = null;
        started = false;
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // Applied at once when a player exists; startPlayer applies it to the next one.
        if (this.player != null) {
            this.player.setVolume(volume);
        }
    }

    @Override
    public void onFinished() {
    }

    /**
     * Maps player states one to one onto PlayerEvents, except PLAYING. The first PLAYING after a
     * reset emits PLAYING, which becomes the public STARTED; later ones, such as after a pause and
     * resume, emit PLAY.
     */
    @Override
    public void onStateChange(AudioPlayer.State state) {
        switch (state) {
            case PREPARE:
                eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.PREPARE));
                break;
            case READY:
                eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.READY));
                break;
            case PLAYING:
                if (started) {
                    eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.PLAY));
                } else {
                    started = true;
                    eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.PLAYING));
                }
                break;
            case PAUSED:
                eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.PAUSE));
                break;
            case ERROR:
                eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.FAILED));
                break;
            case STOPPED:
                eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.COMPLETE));
                break;
        }
    }

    @Override
    public void onProgressChange(int curr, int duration) {
        // Only the event type is dispatched; the current position and duration are not passed on.
        eventBus.dispatch(new PlayerEvent(PlayerEvent.Type.PROGRESS));
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {

        // Only READY, PLAYING, FAILED and COMPLETE produce public events; PREPARE, PLAY, PAUSE and
        // PROGRESS stop here.
        switch (event.getType()) {
            case READY:
                eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.READY));
                break;
            case PLAYING:
                eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.STARTED));
                break;
            case FAILED:
                reset();
                eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.FAILED));
                break;
            case COMPLETE:
                reset();

                // With three InLines from a SUCCESS, the first is removed there, leaving two; each
                // COMPLETE removes and prepares the next, and after the third COMPLETE the list is
                // empty and COMPLETED is dispatched.
                if (ads.size() > 0) {
                    prepareAd(ads.remove(0));
                } else {
                    eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.COMPLETED));
                }
                break;
        }
    }

    @Override
    public void onRequestEvent(RequestEvent event) {
        // The request is recorded for every event type, before the switch.
        request = event.request;
        switch (event.getType()) {
            case LOAD:
                eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.PREPARE));
                break;
            case NONE:
                eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.NONE));
                break;
            case SUCCESS:
                ads = event.ads;
                // The list from the event is kept and consumed from the front; an empty list would
                // make remove(0) throw IndexOutOfBoundsException.
                prepareAd(ads.remove(0));
                break;
            case FAILED:
                eventBus.dispatch(new AdmanEvent(AdmanEvent.Type.FAILED));
                break;
        }
    }

    @Override
    public void onControlEvent(ControlEvent event) {

        switch (event.getType()) {
            case PAUSE:
                if (player != null)
                    player.pause();
                break;
            case RESUME:
                if (player != null)
                    player.resume();
                break;
            case SKIP:
                // Skipping is only possible once playback has started
                if (started) {
                    // A skip is fed in as a player ERROR, so it follows the FAILED path: the ad is
                    // reset and public listeners receive FAILED.
                    onStateChange(AudioPlayer.State.ERROR);
                }
                break;
            case CLICK:
                tracker.dispatch(VASTEvent.click);
                tracker.openClickThrough(context);
                break;
            default:
                break;
        }
    }
}
