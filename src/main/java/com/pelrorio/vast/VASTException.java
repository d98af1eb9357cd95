/*
 * Checked exception for VAST failures, with an optional underlying cause.
 */
package com.pelrorio.vast;

public class VASTException extends Exception {
    public VASTException(String message) {
        super(message);
    }

    public VASTException(String message, Throwable cause) {
        super(message, cause);
    }
}
