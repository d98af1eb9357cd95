/*
 * Declares the public surface of an audio ad session. It covers accessors for the context,
 * tracker, creative selector, loaded ads, current ad, player, banner, request and user id, and
 * listener registration on the event dispatcher. It also covers loading with or without autoplay,
 * playback control, clicks, banner attachment, named components and reset. AdmanImpl implements
 * it.
 */
package com.pelrorio.adman;

import android.content.Context;
import android.view.ViewGroup;

import com.pelrorio.adman.base.EventComponent;
import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.vast.CreativeSelector;
import com.pelrorio.vast.EventTracker;
import com.pelrorio.vast.VASTBannerView;
import com.pelrorio.vast.VastAudioPlayer;
import com.pelrorio.vast.model.InLine;

import java.util.List;

public interface Adman {

    Context getContext();

    EventTracker getTracker();

    CreativeSelector getCreativeSelector();

    List<InLine> getAds();

    InLine getCurrentAd();

    VastAudioPlayer getPlayer();

    VASTBannerView getBannerView();

    AdmanRequest getRequest();

    UserId getUserId();

    EventDispatcher getEventBus();

    void addEventListener(AdmanEvent.Listener listener);

    void removeEventListener(AdmanEvent.Listener listener);

    void load();

    void loadAndPlay();

    void reportCanShow();

    void resume();

    void pause();

    void click();

    boolean isStarted();

    boolean isBannerVisible();

    void attachView(ViewGroup parent);

    /**
     * Components are keyed by their name; in AdmanImpl, adding one under a name already present
     * detaches the old component first.
     */
    void addComponent(EventComponent component);

    <T extends EventComponent> T getComponent(String name);

    <T extends EventComponent> T getComponent(String name, Class<T> clazz);

    void skip();

    void reset();

    String getVersion();

}
