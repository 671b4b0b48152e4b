/*
 * Sends analytics events and event parameters to two POST endpoints through one shared instance,
 * with a small retry scheme built on AnalyticsCache. A first attempt ("NORMAL") that fails is
 * written to the cache as its JSON text. A resend of cached data ("STORED") deletes the cache
 * entry once a response arrives. Callers drain the cache by passing cached items back through
 * trackStoredEvent or trackStoredParams, while fresh data goes through trackEvent or trackParams.
 */
package com.teldalor.android.analytics2;

import com.teldalor.android.analytics.AnalyticsCache;

import org.json.JSONObject;

public class Analytics extends ApiClient {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    public static volatile Analytics instance = null;
    public Analytics() {
        // Only a single instance may be created
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two racing
     * threads from both constructing, which would make the later constructor throw.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    private void storeParams(final String json) {
        AnalyticsCache.cacheEventParams(json);
    }

    private synchronized void removeStoredEvent(final String json) {
        AnalyticsCache.removeEventJson(json);
    }

    private synchronized void storeEvent(final String json) {
        AnalyticsCache.cacheEventJson(json);
    }

    private void removeStoredParams(final String json) {
        AnalyticsCache.removeEventParams(json);
    }

    /**
     * The type tag picks the follow-up. A stored item is removed only when a response arrives, and
     * a new item is cached only on failure. A stored item that fails again stays cached, and a new
     * item that succeeds leaves nothing behind. The cache entry is always addressed by
     * json.toString().
     */
    private synchronized void sendEvent(JSONObject json, final String type) {
        new HttpRequest("POST")
                .setUrl(buildUrl("api/jiny/v1/sendAnalytics"))
                .addHeaders(session.getHeaders())
                .setJsonBody(json)
                .addHeaders(buildDefaultHeaders())
                .execute(ExecutorManager.getInstance(), new ResponseCallback() {
                    @Override
                    public void onResponse(HttpRequest request, HttpResponse response) {
                        if ("STORED".equals(type)) {
                            removeStoredEvent(json.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        if ("NORMAL".equals(type)) {
                            storeEvent(json.toString());
                        }
                    }
                });

    }

    /**
     * Same retry scheme as sendEvent, applied to the parameter endpoint and the parameter cache.
     */
    private void sendParams(JSONObject json, final String type) {
        new HttpRequest("POST")
                .setUrl(buildUrl("api/jiny/v1/sendAnalyticsParams"))
                .addHeaders(session.getHeaders())
                .setJsonBody(json)
                .addHeaders(buildDefaultHeaders())
                .execute(ExecutorManager.getInstance(), new ResponseCallback() {
                    @Override
                    public void onResponse(HttpRequest request, HttpResponse response) {
                        if ("STORED".equals(type)) {
                            removeStoredParams(json.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        if ("NORMAL".equals(type)) {
                            storeParams(json.toString());
                        }
                    }
                });

    }

    public synchronized void trackStoredParams(JSONObject json) {
        sendParams(json, "STORED");
    }

    public synchronized void trackParams(JSONObject json) {
        sendParams(json, "NORMAL");
    }

    public synchronized void trackStoredEvent(JSONObject json) {
        sendEvent(json, "STORED");
    }

    public synchronized void trackEvent(JSONObject json) {
        sendEvent(json, "NORMAL");
    }
}
