/*
 * Wraps a DOM NodeList as an Iterable. Each iterator() call starts a fresh index at 0 and reads
 * the list live through getLength() and item().
 */
package com.pelrorio.vast.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lets a for-each loop walk a NodeList; a null list walks nothing.
 */
public class NodeListIterator implements Iterable<Node> {
    private final NodeList nodes;

    public NodeListIterator(NodeList nodes) {
        this.nodes = nodes;
    }

    @Override
    public Iterator<Node> iterator() {
        return new Iterator<Node>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // getLength() is read on every check, so a live NodeList that shrinks during the
                // walk ends it early.
                return nodes != null && index < nodes.getLength();
            }

            @Override
            public Node next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return nodes.item(index++);
            }

            // NodeList has no removal operation, so remove() always throws.
            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
