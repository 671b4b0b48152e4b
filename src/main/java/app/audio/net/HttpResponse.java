package app.audio.net;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public final byte[] body;
    public final int responseCode;

    /**
     * Only the body and the response code are kept; the message and header fields are not stored.
     */
    public HttpResponse(byte[] body, int responseCode, String responseMessage,
                        Map<String, ? extends List<String>> headerFields) {
        this.body = body;
        this.responseCode = responseCode;
    }
}
