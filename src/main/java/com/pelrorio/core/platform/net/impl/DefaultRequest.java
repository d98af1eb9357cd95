package com.pelrorio.core.platform.net.impl;

import com.pelrorio.core.net.RequestConfig;

import java.io.IOException;

import okhttp3.Response;

/**
 * The Android transport: the core OkHttp transport with the SDK's User-Agent on every request.
 */
public class DefaultRequest extends com.pelrorio.core.net.factory.DefaultRequest {
    @Override
    public Response execute(okhttp3.Request request) throws IOException {
        return super.execute(request.newBuilder().header("User-Agent", RequestConfig.getUserAgent()).build());
    }
}
