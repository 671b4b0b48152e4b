/*
 * Holds a finished HTTP reply as raw body bytes, status code and headers, and turns the body into
 * text through AppUtils.toUtf8String or into a JSONObject.
 */
package com.teldalor.android.analytics2;

import com.teldalor.android.apputils.AppUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    public final byte[] body;
    public final int statusCode;
    public final Map<String, List<String>> headers;

    public HttpResponse(byte[] body,
                        int statusCode,
                        String statusMessage,
                        Map<String, List<String>> headers) {
        this.body = body;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    /**
     * An empty body gives an empty JSONObject instead of a JSONException; any other text must
     * parse as JSON.
     */
    public JSONObject toJson() throws JSONException {
        String text = getText();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    public String getText() {
        return AppUtils.toUtf8String(body);
    }

}
