package app.audio.net;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {

    public final String url;
    public final Map<String, String> headers;
    public final Map<String, String> params;
    public RequestCallback callback;
    public String tag;
    public boolean canceled;

    public HttpRequest(String url) {
        this.url = url;
        headers = new HashMap<>();
        params = new HashMap<>();
    }

    /**
     * Calls onError when error is non-null and onSuccess otherwise. With no callback set, an error
     * is only printed and a success is dropped.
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
