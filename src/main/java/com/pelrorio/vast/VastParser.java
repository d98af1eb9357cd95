/*
 * Turns a VAST XML document into model objects using XPath queries relative to each element.
 * parseDocument finds every /VAST/Ad. parseAd builds an InLine when the ad has an InLine child,
 * otherwise a Wrapper, from impressions, errors, the first Linear creative's tracking events,
 * clicks and media files, companions and extensions. Only XPath exceptions are caught per ad, so
 * such an ad is logged and left out. mergeWrapper lets a loader append a wrapper's URLs to the ad
 * that follows it.
 */
package com.pelrorio.vast;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.pelrorio.vast.util.NodeListIterator;
import com.pelrorio.vast.model.Ad;
import com.pelrorio.vast.model.Companion;
import com.pelrorio.vast.model.InLine;
import com.pelrorio.vast.model.MediaFile;
import com.pelrorio.vast.model.TrackingEvent;
import com.pelrorio.vast.model.VastAd;
import com.pelrorio.vast.model.VideoClicks;
import com.pelrorio.vast.model.Wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@TargetApi(Build.VERSION_CODES.FROYO)
public class VastParser {
    private static final String TAG = "d";

    /**
     * Evaluates the expression as a node set relative to the node and returns each match's text in
     * document order; no match gives an empty list.
     */
    public static List<String> evaluateTexts(XPath xpath, Node node, String expression) throws XPathExpressionException {
        NodeList nodes = (NodeList) xpath.evaluate(expression, node, XPathConstants.NODESET);
        List<String> texts = new ArrayList<String>();

        if (nodes != null) {
            for (Node i : new NodeListIterator(nodes)) {
                texts.add(i.getTextContent());
            }
        }

        return texts;
    }

    public static List<TrackingEvent> parseTrackingEvents(XPath xpath, Node creative) throws XPathExpressionException {

        // The path is relative to the Linear element, so only its own TrackingEvents/Tracking
        // children are read.
        NodeList nodes = (NodeList) xpath.evaluate("TrackingEvents/Tracking", creative, XPathConstants.NODESET);

        List<TrackingEvent> events = new ArrayList<TrackingEvent>();

        for (Node i : new NodeListIterator(nodes)) {
            NamedNodeMap map = i.getAttributes();
            Node eventNode = map.getNamedItem("event");
            Node offsetNode = map.getNamedItem("offset");
            // A Tracking element without an event attribute is dropped; a missing offset is kept
            // as null.
            if (eventNode != null) {
                events.add(new TrackingEvent(map.getNamedItem("event").getNodeValue(), i.getTextContent(), offsetNode != null ? offsetNode.getNodeValue() : null));
            }
        }
        return events;
    }

    public static VideoClicks parseVideoClicks(XPath xpath, Node creative) throws XPathExpressionException {
        // Only the first ClickThrough is used, and it stays null when absent; with no
        // ClickTracking elements the tracking list is empty.
        Node clickThroughNode = (Node) xpath.evaluate("VideoClicks/ClickThrough", creative, XPathConstants.NODE);
        NodeList clickTrackingNodes = (NodeList) xpath.evaluate("VideoClicks/ClickTracking", creative, XPathConstants.NODESET);

        String clickThrough = clickThroughNode != null ? clickThroughNode.getTextContent() : null;
        List<String> clickTrackingUrls = new ArrayList<String>();

        for (Node i : new NodeListIterator(clickTrackingNodes)) {
            clickTrackingUrls.add(i.getTextContent());
        }

        return new VideoClicks(clickTrackingUrls, clickThrough);
    }

    public static List<MediaFile> parseMediaFiles(XPath xpath, Node creative) throws XPathExpressionException {
        NodeList mediaFileNodes = (NodeList) xpath.evaluate("MediaFiles/MediaFile", creative, XPathConstants.NODESET);
        List<MediaFile> mediaFiles = new ArrayList<MediaFile>();

        for (Node i : new NodeListIterator(mediaFileNodes)) {
            NamedNodeMap attributes = i.getAttributes();

            // A missing or non-numeric bitrate falls back to 0; type, width and height must be
            // present and numeric.
            int bitrate = 0;
            try {
                if (attributes.getNamedItem("bitrate") != null)
                    bitrate = Integer.parseInt(attributes.getNamedItem("bitrate").getNodeValue());
            } catch (NumberFormatException ignored) { }

            MediaFile mediaFile = new MediaFile(
                i.getTextContent(),
                attributes.getNamedItem("type").getNodeValue(),
                bitrate,
                Integer.parseInt(attributes.getNamedItem("width").getNodeValue()),
                Integer.parseInt(attributes.getNamedItem("height").getNodeValue())
            );

            mediaFiles.add(mediaFile);
        }

        return mediaFiles;
    }

    public static List<Companion> parseCompanions(XPath xpath, Node companionAds) throws XPathExpressionException {

        // Evaluated against the CompanionAds node passed in, so only its direct Companion children
        // count.
        NodeList companionNodes = (NodeList) xpath.evaluate("Companion", companionAds, XPathConstants.NODESET);
        List<Companion> companions = new ArrayList<Companion>();

        for (Node i : new NodeListIterator(companionNodes)) {
            // Size comes from the Companion element, the URL and creativeType from its first
            // StaticResource; a companion without one is skipped.
            Node resource = (Node) xpath.evaluate("StaticResource", i, XPathConstants.NODE);
            if (resource == null) continue;
            NamedNodeMap map = i.getAttributes();
            NamedNodeMap resourceMap = resource.getAttributes();

            Companion companion = new Companion(
                resource.getTextContent(),
                resourceMap.getNamedItem("creativeType").getNodeValue(),
                Integer.parseInt(map.getNamedItem("width").getNodeValue()),
                Integer.parseInt(map.getNamedItem("height").getNodeValue())
            );

            companions.add(companion);
        }

        return companions;
    }

    public static Map<String, VastExtension> parseExtensions(XPath xpath, Node node) throws XPathExpressionException {
        Map<String, VastExtension> extensions = new HashMap<String, VastExtension>();

        NodeList extensionNodes = (NodeList) xpath.evaluate("Extensions/Extension", node, XPathConstants.NODESET);
        for (Node i : new NodeListIterator(extensionNodes)) {
            VastExtension extension = new VastExtension(i);
            // Extensions are keyed by type, so a later extension with the same type replaces an
            // earlier one.
            extensions.put(extension.type, extension);
        }

        return extensions;
    }

    public static Ad parseAd(XPath xpath, Node ad) throws XPathExpressionException {
        // The id attribute is required here; sequence is optional and stays null when absent, but
        // a non-numeric sequence throws NumberFormatException.
        String id = ad.getAttributes().getNamedItem("id").getNodeValue();
        Node sequence = ad.getAttributes().getNamedItem("sequence");
        Integer seq = (sequence != null) ? Integer.parseInt(sequence.getNodeValue()) : null;
        Node inlineNode = (Node) xpath.evaluate("InLine", ad, XPathConstants.NODE);
        Node wrapperNode = (Node) xpath.evaluate("Wrapper", ad, XPathConstants.NODE);

        // When an ad has both children, the InLine one wins.
        if (inlineNode != null) {
            List<String> impressions = evaluateTexts(xpath, inlineNode, "Impression");
            List<String> errors = evaluateTexts(xpath, inlineNode, "Error");

            // Only the first Linear creative is read; tracking and media under later creatives are
            // not used.
            Node creative = (Node) xpath.evaluate("Creatives/Creative/Linear", inlineNode, XPathConstants.NODE);

            List<TrackingEvent> trackingEvents = parseTrackingEvents(xpath, creative);
            VideoClicks videoClicks = parseVideoClicks(xpath, creative);
            List<MediaFile> mediaFiles = parseMediaFiles(xpath, creative);

            // Companions come from the first CompanionAds found under any creative; if there is
            // none, the list is empty.
            Node companionAds = (Node) xpath.evaluate("Creatives/Creative/CompanionAds", inlineNode, XPathConstants.NODE);
            List<Companion> companions = companionAds != null ? parseCompanions(xpath, companionAds) : new ArrayList<Companion>();

            Map<String, VastExtension> extensions = parseExtensions(xpath, inlineNode);

            return new InLine(id, seq, impressions, errors, trackingEvents, videoClicks, mediaFiles, companions, extensions);
        } else if (wrapperNode != null) {
            List<String> impressions = evaluateTexts(xpath, wrapperNode, "Impression");
            List<String> errors = evaluateTexts(xpath, wrapperNode, "Error");

            // A wrapper keeps no media files or companions, only the URLs to merge later and the
            // next tag URI.
            Node creative = (Node) xpath.evaluate("Creatives/Creative/Linear", wrapperNode, XPathConstants.NODE);

            List<TrackingEvent> trackingEvents = parseTrackingEvents(xpath, creative);
            VideoClicks videoClicks = parseVideoClicks(xpath, creative);

            // The VASTAdTagURI element is required; its text is the address the loader requests
            // next.
            String adTagURI = ((Node) xpath.evaluate("VASTAdTagURI", wrapperNode, XPathConstants.NODE)).getTextContent();

            return new Wrapper(id, seq, impressions, errors, trackingEvents, videoClicks, adTagURI);
        } else {
            // Reusing XPathExpressionException lets parseDocument skip this ad with the same catch
            // it uses for a failed query.
            throw new XPathExpressionException("No InLine or Wrapper TAG");
        }

    }

    public static VastAd parseDocument(Document document) throws VASTException {
        // One XPath instance per document, passed down to all the helper parsers.
        XPath xpath = XPathFactory.newInstance().newXPath();

        List<Ad> ads = new ArrayList<Ad>();

        NodeList adNodes = null;
        try {
            // A failure of the root query is rethrown as VASTException, so callers see a single
            // failure type.
            adNodes = (NodeList) xpath.evaluate("/VAST/Ad", document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new VASTException("Invalid VAST", e);
        }

        for (Node i : new NodeListIterator(adNodes)) {
            try {
                Ad ad = parseAd(xpath, i);
                ads.add(ad);
            } catch (XPathExpressionException e) {
                // One bad ad does not stop the document: the remaining ads are still parsed, and a
                // document where every ad fails yields an empty VastAd.
                Log.w(TAG, "Parse Ad failed", e);
            }
        }

        return new VastAd(ads);
    }

    /**
     * Appends the wrapper's URLs after the target's own (an inline, or the next wrapper of a chain),
     * changing the target's lists in place; any other combination leaves both untouched.
     */
    public static void mergeWrapper(VastAd targetAd, VastAd sourceAd) {
        if (sourceAd.isWrapper() && (targetAd.isInLine() || targetAd.isWrapper())) {
            Wrapper wrapper = sourceAd.getWrapper();
            // The first ad stands for the whole target response; with three ads there, the second
            // and third receive nothing.
            Ad target = targetAd.ads.get(0);

            // Wrapper entries go after the target's own, so a two-hop chain lists the inline's
            // URLs, then the nearer wrapper's, then the outer wrapper's.
            for (TrackingEvent i : wrapper.trackingEvents) {
                target.trackingEvents.add(i);
            }

            for (String i : wrapper.videoClicks.clickTrackings) {
                target.videoClicks.clickTrackings.add(i);
            }

            for (String i : wrapper.impressions) {
                target.impressions.add(i);
            }

            for (String i : wrapper.errors) {
                target.errors.add(i);
            }
        }
    }
}
