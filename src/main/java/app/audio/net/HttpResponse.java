package app.audio.net;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public final byte[] body;

    /**
     * Only the body is kept; the response code, message and header fields are not stored.
     */
    public HttpResponse(byte[] body, int responseCode, String responseMessage,
                        Map<String, ? extends List<String>> headerFields) {
        this.body = body;
    }
}
