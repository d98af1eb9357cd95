package com.pelrorio.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one VAST document, in document order. It is a wrapper when its first ad is one.
 */
public class VastAd {
    public final List<Ad> ads;

    public VastAd(List<Ad> ads) {
        this.ads = ads;
    }

    public boolean isWrapper() {
        return !ads.isEmpty() && ads.get(0) instanceof Wrapper;
    }

    public boolean isInLine() {
        return !ads.isEmpty() && ads.get(0) instanceof InLine;
    }

    public Wrapper getWrapper() {
        return isWrapper() ? (Wrapper) ads.get(0) : null;
    }

    public InLine getInLine() {
        return isInLine() ? (InLine) ads.get(0) : null;
    }

    /**
     * The inline ads in document order, in a new mutable list.
     */
    public List<InLine> getInLines() {
        List<InLine> inLines = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad instanceof InLine) {
                inLines.add((InLine) ad);
            }
        }
        return inLines;
    }
}
