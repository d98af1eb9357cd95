package com.pelrorio.vast;

import android.util.Log;

import com.pelrorio.core.net.Request;
import com.pelrorio.core.util.xml.ResponseReader;
import com.pelrorio.vast.model.VastAd;

import org.w3c.dom.Document;

import okhttp3.Response;

public class VastLoader extends Request<VastAd> {
    private static final int MAX_DEPTH = 10;
    private int depth = 0;
    private VastAd lastAd;

    @Override
    protected VastAd parseResponse(Response response) throws Exception {
        return parseAd(response);
    }

    protected VastAd parseAd(Response response) throws Exception {
        Document xml = ResponseReader.read(response);
        VastAd ad = VastParser.parseDocument(xml);

        // Folds the previous wrapper's tracking, click, impression and error URLs (with those it
        // took from the wrappers before it) into this response, inline or wrapper.
        if (lastAd != null) {
            VastParser.mergeWrapper(ad, lastAd);
        }

        if (ad.isWrapper()) {
            lastAd = ad;

            // Ten wrapper hops are followed and the eleventh throws; reset() zeroes the count and
            // forgets the wrappers between loads.
            if (++depth > MAX_DEPTH) {
                throw new VASTException("Depth limit exceeded");
            }

            String adTagURI = ad.getWrapper().adTagUri;
            Log.d("VASTLoader", "adTagURI: " + adTagURI);
            return load(adTagURI);
        }

        return ad;
    }

    @Override
    public void reset() {
        super.reset();

        depth = 0;
        lastAd = null;
    }
}
