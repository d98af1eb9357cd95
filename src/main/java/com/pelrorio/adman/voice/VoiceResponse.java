/*
 * Model of voice responses read from a VAST extension, each with an action, type, priority and
 * typed values. parseActions walks Responses/Response nodes and reads their attributes. It turns
 * each Values/Value child and a direct Value child into a Value through parseValue. ActionRunner
 * executes these values, and hasOpenAction and hasRepeatAction inspect them.
 */
package com.pelrorio.adman.voice;

import com.pelrorio.vast.VastExtension;
import com.pelrorio.vast.VastParser;
import com.pelrorio.vast.model.MediaFile;
import com.pelrorio.vast.model.TrackingEvent;
import com.pelrorio.vast.util.NodeListIterator;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VoiceResponse {

    /**
     * Type names matched against the type attribute of Value nodes; ActionRunner and the checks
     * below switch on these strings.
     */
    public static final String POSITIVE = "positive";
    public static final String NEGATIVE = "negative";
    public static final String LINK = "link";
    public static final String PHONE = "phone";
    public static final String PHONE_TEXT = "phone+text";
    public static final String AUDIO = "audio";
    public static final String REPEAT = "repeat";
    public static final String MEDIA = "media";
    public static final String TRACKING_EVENTS = "tracking_events";

    public final String action;
    public final String type;
    public final Value[] values;
    public final int priority;

    public VoiceResponse(String action, String type, Value[] values, int priority) {
        this.action = action;
        this.type = type;
        this.values = values;
        this.priority = priority;
    }

    /**
     * True as soon as any value would open a link, dialer or SMS screen; an empty array gives
     * false.
     */
    public boolean hasOpenAction() {
        for (Value value : values) {
            switch (value.type) {
                case LINK:
                case PHONE:
                case PHONE_TEXT: {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRepeatAction() {
        for (Value value : values) {
            switch (value.type) {
                case REPEAT: {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The type attribute is required, because getNamedItem returns null when it is absent. Media
     * and tracking types are parsed by VastParser relative to this node. Any other type keeps the
     * node's full text, so a phone value with text 123 becomes TextValue("phone", "123").
     */
    public static Value parseValue(Node valueNode) throws XPathExpressionException {
        String type = valueNode.getAttributes().getNamedItem("type").getNodeValue();
        switch (type) {
            case MEDIA: {
                return new MediaValue(VastParser.parseMediaFiles(XPathFactory.newInstance().newXPath(), valueNode));
            }
            case TRACKING_EVENTS: {
                return new TrackingEventsValue(VastParser.parseTrackingEvents(XPathFactory.newInstance().newXPath(), valueNode));
            }
            default: {
                return new TextValue(type, valueNode.getTextContent());
            }
        }
    }

    public static List<VoiceResponse> parseActions(VastExtension extension) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        // The path is relative to the extension node, so only Response elements under its
        // Responses child are read.
        NodeList responses = (NodeList) xPath.evaluate("Responses/Response", extension.node, XPathConstants.NODESET);

        List<VoiceResponse> result = new ArrayList<>();

        for (Node response : new NodeListIterator(responses)) {
            String action = response.getAttributes().getNamedItem("action").getNodeValue();
            String type = response.getAttributes().getNamedItem("type").getNodeValue();
            // priority is optional and defaults to 0
            Node priorityNode = response.getAttributes().getNamedItem("priority");
            String priorityValue = priorityNode != null ? priorityNode.getNodeValue() : null;
            // A non-numeric priority makes parseInt throw NumberFormatException, which aborts the
            // whole parse.
            int priority = priorityValue != null ? Integer.parseInt(priorityValue) : 0;

            NodeList valueNodes = (NodeList) xPath.evaluate("Values/Value", response, XPathConstants.NODESET);


            List<Value> values = new ArrayList<>();
            // Values wrapped in a Values element come first, in document order.
            for (Node valueNode : new NodeListIterator(valueNodes)) {
                values.add(parseValue(valueNode));
            }
            // A Value directly under Response is appended after the wrapped ones, and NODE yields
            // only the first such child. Two Values/Value entries plus one direct Value give three
            // values.
            Node valueNode = (Node) xPath.evaluate("Value", response, XPathConstants.NODE);
            if (valueNode != null) {
                values.add(parseValue(valueNode));
            }

            result.add(new VoiceResponse(action, type, values.toArray(new Value[values.size()]), priority));
        }

        return result;
    }

    public static class TrackingEventsValue extends Value<List<TrackingEvent>> {
        public TrackingEventsValue(List<TrackingEvent> value) {
            super(VoiceResponse.TRACKING_EVENTS, value);
        }
    }

    public static class MediaValue extends Value<List<MediaFile>> {
        public MediaValue(List<MediaFile> value) {
            super(VoiceResponse.MEDIA, value);
        }
    }

    public static class TextValue extends Value<String> {
        public TextValue(String type, String value) {
            super(type, value);
        }
    }

    /**
     * The payload type follows the type name: lists for media and tracking events, a String
     * otherwise. ActionRunner relies on this when casting.
     */
    public static class Value<T> {
        public final String type;
        public final T value;

        public Value(String type, T value) {
            this.type = type;
            this.value = value;
        }
    }
}
