/*
 * Sends each request synchronously on the caller's thread through one OkHttp client shared by
 * every instance. Connecting and each read time out after 10 seconds, and the caller closes the
 * returned Response.
 */
package com.pelrorio.core.net.factory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Plain OkHttp transport with one shared client.
 */
public class DefaultRequest implements Request<Response> {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    @Override
    public Response execute(okhttp3.Request request) throws IOException {
        return CLIENT.newCall(request).execute();
    }
}
