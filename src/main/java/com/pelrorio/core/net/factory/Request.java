package com.pelrorio.core.net.factory;

import java.io.IOException;

/**
 * The transport under core.net.Request: sends one HTTP request and gives back the platform's
 * response D.
 * Implementations need a public no-arg constructor (RequestFactory instantiates them).
 */
public interface Request<D> {
    D execute(okhttp3.Request request) throws IOException;
}
