/*
 * Builds a single HTTP call: method, URL, query parameters, headers and an optional body, plus a
 * response callback and an optional progress callback. Setters return this so calls chain, and
 * execute stores the callback and hands the request to an ExecutorManager wrapped in an HttpTask.
 * HttpTask reads these fields, calls buildQuery and notifyProgress while it runs, and calls
 * deliver once with the result.
 */
package com.teldalor.android.analytics2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {

    public final Map<String, String> queryParams;
    /**
     * A HashMap keyed by exact name, so adding the same key again replaces the earlier value,
     * while keys differing only in case are kept as separate entries.
     */
    public final Map<String, String> headers;
    public final String method;
    public String url;
    public byte[] body;
    public boolean logging;

    public ResponseCallback callback;
    public ProgressCallback progressCallback;

    public HttpRequest(String method) {
        queryParams = new HashMap<>();
        headers = new HashMap<>();
        this.method = method;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null body clears the body but leaves any Content-Type already set. UTF-8 is a charset
     * every Java runtime must support, so the catch is not reached in practice.
     */
    public HttpRequest setBody(String body) {
        if (body == null) {
            this.body = null;
            return this;
        }

        addHeader("Content-Type", "text/plain");
        try {
            this.body = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignored
        }
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addHeaders(Map<String, String> values) {
        headers.putAll(values);
        return this;
    }

    /**
     * The order matters: setBody sets text/plain first, and the addHeader call after it replaces
     * that with application/json.
     */
    public HttpRequest setJsonBody(JSONObject json) {
        setBody(json.toString());
        addHeader("Content-Type", "application/json");
        return this;
    }

    public HttpRequest setLogging(boolean logging) {
        this.logging = logging;
        return this;
    }

    /**
     * Reports to exactly one callback method. With no callback a response is dropped and an
     * exception only has its stack trace printed.
     */
    public void deliver(HttpResponse response, Exception exception) {
        if (callback != null) {
            if (exception != null) callback.onFailure(this, exception);
            else callback.onResponse(this, response);
        } else {
            if (exception != null) exception.printStackTrace();
        }
    }

    /**
     * Gives "" when there are no parameters, otherwise for example "?a=1&b=x+y", with keys and
     * values form-encoded as UTF-8. The order follows HashMap iteration, which is unspecified.
     */
    String buildQuery() {
        if (queryParams.isEmpty()) return "";

        final StringBuilder url = new StringBuilder("?");

        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            try {
                if (url.length() > 1) url.append("&");
                url.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (Exception exception) {
                /* ignored */
            }
        }

        return url.toString();
    }

    public void execute(final ExecutorManager executorManager, ResponseCallback callback) {
        this.callback = callback;
        dispatch(executorManager);
    }

    /**
     * Uses whatever callback is already stored; execute sets it first.
     */
    public void dispatch(ExecutorManager executorManager) {
        executorManager.execute(new HttpTask(this));
    }

    /**
     * The percent is truncated: for example, 1024 of 4096 gives 25. With maximum 0 and current 0,
     * the float division yields NaN, which casts to 0.
     */
    void notifyProgress(int current, int maximum) {
        if (progressCallback == null) return;
        progressCallback.onProgress(
                this,
                current,
                maximum,
                (int) ((current / (float) maximum) * 100)
        );
    }

}
