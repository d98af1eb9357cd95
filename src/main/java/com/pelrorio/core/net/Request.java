package com.pelrorio.core.net;

import com.pelrorio.core.net.factory.RequestFactory;
import com.pelrorio.core.task.TaskHandler;
import com.pelrorio.core.task.TaskThread;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * An HTTP request whose response is parsed into T. load() runs on the caller's thread; get() and
 * post() run on a thread of their own and report to the callback there. The transport is the one
 * RequestFactory creates. A response that is not 2xx is a failure.
 */
public abstract class Request<T> {
    private TaskThread<T> task;

    protected abstract T parseResponse(Response response) throws Exception;

    protected T parse(Response response) throws Exception {
        return parseResponse(response);
    }

    public T load(String url) throws Exception {
        return execute(new okhttp3.Request.Builder().url(url).build());
    }

    /**
     * Fire and forget: the result and any failure are dropped.
     */
    public void get(String url) {
        get(url, null);
    }

    public void get(String url, Callback<T> callback) {
        start(new okhttp3.Request.Builder().url(url).build(), callback);
    }

    public void post(String url, Map<String, String> form, Callback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        start(new okhttp3.Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * Interrupts a get or post still running; its callback may still hear of the failure.
     */
    public void reset() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private T execute(okhttp3.Request request) throws Exception {
        com.pelrorio.core.net.factory.Request<Response> transport = RequestFactory.create();
        Response response = transport.execute(request);
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            return parse(response);
        } finally {
            response.close();
        }
    }

    private void start(final okhttp3.Request request, final Callback<T> callback) {
        task = new TaskThread<>(new TaskHandler<T>() {
            @Override
            public T call() throws Exception {
                return execute(request);
            }

            @Override
            public void onResult(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFinish() {
            }
        });
        task.execute();
    }
}
