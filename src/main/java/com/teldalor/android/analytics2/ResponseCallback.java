package com.teldalor.android.analytics2;

/**
 * Receives the outcome of an HttpRequest. Any HTTP status arrives through onResponse; onFailure
 * carries thrown exceptions.
 */
public interface ResponseCallback {

    /**
     * Called when the HTTP request returns a response.
     *
     * @param httpRequest The {@link HttpRequest} request
     * @param httpResponse The {@link HttpResponse} response
     **/
    void onResponse(HttpRequest httpRequest, HttpResponse httpResponse);

    /**
     * Called when the HTTP request fails.
     *
     * @param httpRequest The {@link HttpRequest} request
     * @param exception The exception thrown
     **/
    void onFailure(HttpRequest httpRequest, Exception exception);

}
