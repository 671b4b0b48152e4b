package com.teldalor.android.analytics2;

import com.teldalor.android.analytics.AnalyticsCache;

import org.json.JSONObject;

public class Analytics extends ApiClient {
    public static volatile Analytics instance = null;
    public Analytics() {
        // Only a single instance may be created
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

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

    private void deleteStored(final String url) {
        AnalyticsCache.cacheEventParams(url);
    }

    private synchronized void clearStored(final String url) {
        AnalyticsCache.removeEventJson(url);
    }

    private synchronized void recordStored(final String url) {
        AnalyticsCache.cacheEventJson(url);
    }

    private void flushStored(final String tmp) {
        String correctKey = tmp;
        AnalyticsCache.removeEventParams(correctKey);
    }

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
                            clearStored(json.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        if ("NORMAL".equals(type)) {
                            recordStored(json.toString());
                        }
                    }
                });

    }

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
                            flushStored(json.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        if ("NORMAL".equals(type)) {
                            deleteStored(json.toString());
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
