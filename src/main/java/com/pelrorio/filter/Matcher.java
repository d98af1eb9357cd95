/*
 * Declares a single test of whether a MIME type string is accepted.
 */
package com.pelrorio.filter;

public interface Matcher {
    boolean matches(String mimeType);
}
