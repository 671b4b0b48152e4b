/*
 * Holds one HTTP request's method, query parameters, headers, URL, logging flag and optional
 * callback, and routes its outcome to that callback.
 */
package app.audio.net;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {

    public final String method;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public RequestCallback callback;
    public String url;
    public boolean logging;

    public HttpRequest(String method) {
        this.method = method;
        query = new HashMap<>();
        headers = new HashMap<>();
    }

    /**
     * An error takes precedence over the response; with no callback, errors are printed and
     * responses are dropped.
     */
    public final void deliverResponse(HttpResponse response, Exception error) {
        if (callback != null) {
            if (error != null) {
                callback.onError(this, error);
            }else {
                callback.onSuccess(this, response);
            }
        }else if (error != null) {
            error.printStackTrace();
        }
    }
}
