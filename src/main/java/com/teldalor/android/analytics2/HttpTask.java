/*
 * Runs one HttpRequest with HttpURLConnection on an executor thread. openConnection builds the URL
 * from the request's url and query, sets the method, timeout, headers and any body. readResponse
 * then reads the status, headers and full body into an HttpResponse. Every status the server
 * returns is delivered through the request's deliver as a response, and an IOException from either
 * step is delivered as a failure. Progress notifications follow the body bytes when Content-Length
 * is given, and once readResponse has the connection it is disconnected in finally.
 */
package com.teldalor.android.analytics2;

import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpTask implements Runnable {

    public final HttpRequest request;

    public HttpTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // Any IOException, whether from building the URL, connecting or reading, reaches the
        // callback's onFailure.
        try {
            readResponse(openConnection());
        } catch (IOException e) {
            request.deliver(null, e);
            e.printStackTrace();
        }
    }

    private HttpURLConnection openConnection() throws IOException {

        final URL url = new URL(request.url + request.buildQuery());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        String method = request.method;

        connection.setRequestMethod(method);
        // Ten seconds for connecting only; no read timeout is set here.
        connection.setConnectTimeout(10000);
        connection.setDoInput(true);

        // Logging happens before the headers are applied, so it shows exactly the request's own
        // map.
        if (request.logging) {

            SdkLogger.logDebug("Http : URL : " + url.toString());
            SdkLogger.logDebug("Http : Method : " + method);

            SdkLogger.logDebug("Http : Headers : " + request.headers.toString());

            if (request.body != null) {
                SdkLogger.logDebug("Http : Request Body : " + AppUtils.toUtf8String(request.body));
            }
        }

        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        // getOutputStream connects implicitly, so the body is sent before the explicit connect
        // call, which HttpURLConnection ignores once connected.
        if (request.body != null) {
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(request.body);
        }

        connection.connect();
        return connection;
    }

    private void readResponse(HttpURLConnection connection) throws IOException {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            final int statusCode = connection.getResponseCode();
            if (request.logging) {
                SdkLogger.logDebug("Http : Response Status Code : " + statusCode);
            }

            final String statusMessage = connection.getResponseMessage();
            // The case-insensitive map lets the "Content-Length" lookup below match however the
            // server spells the header.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

            final Map<String, List<String>> backendHeaders = new HashMap<>(connection.getHeaderFields());

            // HttpURLConnection stores the status line under a null key, and a TreeMap ordered by
            // CASE_INSENSITIVE_ORDER would throw on a null key during putAll.
            backendHeaders.remove(null);
            headers.putAll(backendHeaders);

            // Redirect codes (300–399) read the normal input stream; codes from 400 up read the
            // error stream.
            final boolean successful = statusCode >= 200 && statusCode < 400;
            InputStream inputStream = successful ? connection.getInputStream() : connection.getErrorStream();

            // For example, a 10000-byte body read in chunks of up to 4096 bytes gives
            // notifications of 0, 4096, 8192 and 10000, then 10000 again as the completion call.
            // Without the header there are none.
            int totalSize = -1;
            if (headers.containsKey("Content-Length")) {
                totalSize = Integer.parseInt(headers.get("Content-Length").get(0));
            }

            if (totalSize != -1) {
                request.notifyProgress(0, totalSize);
            }

            byte[] byteChunk = new byte[4096];
            int n;
            int sofar = 0;
            // The error stream is null when the error has no body; the body is then empty.
            while (inputStream != null && (n = inputStream.read(byteChunk)) != -1) {
                os.write(byteChunk, 0, n);
                sofar += n;

                if (totalSize != -1) {
                    request.notifyProgress(sofar, totalSize);
                }
            }

            // A notify for complete.
            if (totalSize != -1) {
                request.notifyProgress(totalSize, totalSize);
            }

            final HttpResponse response = new HttpResponse(
                    os.toByteArray(),
                    statusCode,
                    statusMessage,
                    headers);

            // Only error bodies are logged, since successful bodies may be large downloads.
            if (request.logging && !successful) {
                SdkLogger.logDebug("Http : Response Body : " + response.getText());
            }

            request.deliver(response, null);

        } finally {
            // Runs even when deliver throws, so the connection is released either way.
            connection.disconnect();
        }
    }
}
