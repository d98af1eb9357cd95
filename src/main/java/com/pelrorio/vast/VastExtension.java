/*
 * Wraps one Extension element, keeping its type attribute, its text content and the node for
 * further reading.
 */
package com.pelrorio.vast;

import org.w3c.dom.Node;

public class VastExtension {
    public final String type;
    public final String text;
    public final Node node;

    public VastExtension(Node node) {
        this.type = node.getAttributes().getNamedItem("type").getNodeValue();
        this.text = node.getTextContent();
        this.node = node;
    }
}
